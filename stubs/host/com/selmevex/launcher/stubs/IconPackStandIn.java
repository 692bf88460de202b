package com.selmevex.launcher.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for an installed icon pack app (org.example.iconpack): an activity that answers the
 * THEME_ICONPACK category, and the pack's resources (res/xml/appfilter and its icons), which the
 * pom builds with aapt from stubs/host/iconpack into target/iconpack.ap_.
 */
public final class IconPackStandIn {
    public static final String PACKAGE = "org.example.iconpack";

    private IconPackStandIn() {
    }

    public static void install(Context context) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName theme = new ComponentName(PACKAGE, PACKAGE + ".Theme");
        pm.addActivityIfNotPresent(theme).nonLocalizedLabel = "Набор значков";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.selmevex.launcher.THEME_ICONPACK");
        pm.addIntentFilterForActivity(theme, filter);
        AssetManager assets = new AssetManager();
        assets.addAssetPath(new File("target/iconpack.ap_").getAbsolutePath());
        Resources own = context.getResources();
        ShadowPackageManager.resources.put(PACKAGE,
                new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
    }
}

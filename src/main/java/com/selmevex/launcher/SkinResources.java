package com.selmevex.launcher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Reads a skin package's resources by name. Each lookup gives null (or the default) when the skin
 * does not define that name, so the widget keeps its own look there.
 */
public final class SkinResources {

    private SkinResources() {
    }

    public static Drawable getDrawable(Resources res, String name, String skinPackage) {
        int id = res.getIdentifier(name, "drawable", skinPackage);
        return id == 0 ? null : res.getDrawable(id);
    }

    public static Integer getColor(Resources res, String name, String skinPackage) {
        int id = res.getIdentifier(name, "color", skinPackage);
        return id == 0 ? null : Integer.valueOf(res.getColor(id));
    }

    public static boolean getBoolean(Resources res, String name, String skinPackage) {
        int id = res.getIdentifier(name, "bool", skinPackage);
        return id == 0 || res.getBoolean(id);
    }
}

package com.selmevex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;

/**
 * Icon sizes and the icon pack chosen in the settings.
 */
final class IconUtils {
    /** the pack whose appfilter is read, and its components (ComponentInfo{pkg/cls}) to drawable names */
    private static String appFilterPack;
    private static HashMap<String, String> appFilter;

    private IconUtils() {
    }

    /**
     * The icon drawn at the system's app icon size.
     */
    static Drawable scaleIcon(Drawable icon, Context context) {
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        if (icon.getIntrinsicWidth() == size && icon.getIntrinsicHeight() == size) {
            return icon;
        }
        return new BitmapDrawable(context.getResources(), drawAtIconSize(icon, size));
    }

    /**
     * The drawable drawn into a bitmap of the system's icon size, wrapped as a drawable.
     */
    static Drawable wrapIcon(Drawable icon, Context context) {
        return new BitmapDrawableWrapper(drawAtIconSize(icon,
                context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size)));
    }

    private static Bitmap drawAtIconSize(Drawable icon, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Rect bounds = new Rect(icon.getBounds());
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        icon.setBounds(bounds);
        return bitmap;
    }

    /**
     * The icon pack's drawable for the component, where the pack's res/xml/appfilter maps it; null
     * with no pack ("none"), an unmapped component or a pack that is gone.
     */
    static Drawable packIcon(Context context, ComponentName component) {
        String pack = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.key_theme_iconpack), "none");
        if ("none".equals(pack) || component == null) {
            return null;
        }
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(pack);
            String name;
            synchronized (IconUtils.class) {
                if (!pack.equals(appFilterPack)) {
                    appFilter = readAppFilter(res, pack);
                    appFilterPack = pack;
                }
                name = appFilter.get(component.toString());
            }
            int id = name != null ? res.getIdentifier(name, "drawable", pack) : 0;
            return id != 0 ? res.getDrawable(id) : null;
        } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException
                | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The appfilter's items: <item component="ComponentInfo{pkg/cls}" drawable="name" />.
     */
    private static HashMap<String, String> readAppFilter(Resources res, String pack)
            throws XmlPullParserException, IOException {
        HashMap<String, String> filter = new HashMap<String, String>();
        int id = res.getIdentifier("appfilter", "xml", pack);
        if (id == 0) {
            return filter;
        }
        XmlResourceParser parser = res.getXml(id);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (component != null && drawable != null) {
                        filter.put(component, drawable);
                    }
                }
            }
        } finally {
            parser.close();
        }
        return filter;
    }
}

/*
 * Holds a home screen item's title, icon and launch intent, and onAddToDatabase writes them as
 * favorites columns after the ones ItemInfo adds.
 */
package com.selmevex.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * An application (itemType 0) or a shortcut (itemType 1) on the home screen.
 */
class ShortcutInfo extends ItemInfo {
    CharSequence title;
    Drawable icon;
    /** the icon is the item's own picture, kept in the table, not the app's */
    boolean customIcon;
    Intent intent;
    Intent.ShortcutIconResource iconResource;

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // A null title or intent is stored as a null column; the intent is kept as its toUri(0)
        // string.
        values.put(FavoritesColumns.TITLE, title != null ? title.toString() : null);
        values.put(FavoritesColumns.INTENT, intent != null ? intent.toUri(0) : null);
        // Only a custom icon that is a BitmapDrawable is stored as PNG bytes, where the quality of
        // 100 has no effect; any other icon is stored as a resource reference, without package and
        // name when iconResource is null.
        if (customIcon && icon instanceof BitmapDrawable) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((BitmapDrawable) icon).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put(FavoritesColumns.ICON_TYPE, FavoritesColumns.ICON_TYPE_BITMAP);
            values.put(FavoritesColumns.ICON, out.toByteArray());
        } else {
            values.put(FavoritesColumns.ICON_TYPE, FavoritesColumns.ICON_TYPE_RESOURCE);
            if (iconResource != null) {
                values.put(FavoritesColumns.ICON_PACKAGE, iconResource.packageName);
                values.put(FavoritesColumns.ICON_RESOURCE, iconResource.resourceName);
            }
        }
    }
}

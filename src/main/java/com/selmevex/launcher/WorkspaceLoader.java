/*
 * Builds the launcher's workspace items from the favorites table on the calling thread, then hands
 * them to the UI thread. run() walks every row; load() turns a row into a shortcut, folder, live
 * folder, app widget or other widget info by its itemType. run() then fills in the id, container,
 * screen, cell and span columns that every kind shares. Folders are also indexed by id into
 * model.folders, which is replaced before the WorkspaceLoadRunnable is posted. App widgets travel
 * in a list separate from the other items.
 */
package com.selmevex.launcher;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads every row of the favorites table into items and hands them to the Launcher on its main
 * thread (WorkspaceLoadRunnable).
 */
final class WorkspaceLoader implements Runnable, FavoritesColumns {
    /**
     * Receives the folder index built by run().
     */
    private final LauncherModel model;
    /**
     * Source of the content resolver, the resources used for icons, and the UI thread the result
     * is posted to.
     */
    private final Launcher launcher;

    WorkspaceLoader(LauncherModel model, Launcher launcher) {
        this.model = model;
        this.launcher = launcher;
    }

    public final void run() {
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        ArrayList<ItemInfo> appWidgets = new ArrayList<ItemInfo>();
        HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
        // A null projection returns every column, and each getColumnIndexOrThrow below throws if
        // an expected column is missing.
        Cursor c = launcher.getContentResolver().query(FavoritesUris.favoritesNotifyUri, null, null,
                null, null);
        try {
            while (c.moveToNext()) {
                ItemInfo item = load(c);
                // Rows that load() rejects (an unparsable intent URI, or an unknown type without
                // an intent) are dropped before any position is read.
                if (item == null) {
                    continue;
                }
                item.id = c.getLong(c.getColumnIndexOrThrow(ID));
                item.container = c.getLong(c.getColumnIndexOrThrow(CONTAINER));
                item.screen = c.getInt(c.getColumnIndexOrThrow(SCREEN));
                item.cellX = c.getInt(c.getColumnIndexOrThrow(CELLX));
                item.cellY = c.getInt(c.getColumnIndexOrThrow(CELLY));
                // Stored spans are clamped to at least one cell, so a span of 0 or -2 becomes 1.
                item.spanX = Math.max(1, c.getInt(c.getColumnIndexOrThrow(SPANX)));
                item.spanY = Math.max(1, c.getInt(c.getColumnIndexOrThrow(SPANY)));
                if (item instanceof FolderInfo) {
                    // Keyed by the id set above; a second row with the same id replaces the first
                    // in the map, while both stay in the items list.
                    folders.put(item.id, (FolderInfo) item);
                }
                (item instanceof LauncherAppWidgetInfo ? appWidgets : items).add(item);
            }
        } finally {
            // Closed in finally so a missing column or a failing load() still releases the cursor.
            c.close();
        }
        // Set before the handoff to the UI thread, so it is already in place when
        // WorkspaceLoadRunnable is posted.
        model.folders = folders;
        launcher.runOnUiThread(new WorkspaceLoadRunnable(this, launcher, items, appWidgets));
    }

    /**
     * The item of the cursor's row by its itemType, or null for a kind this launcher can't show.
     */
    private ItemInfo load(Cursor c) {
        // The intent is parsed for every type, so a malformed URI drops even a folder row, which
        // never uses it.
        int itemType = c.getInt(c.getColumnIndexOrThrow(ITEM_TYPE));
        String uri = c.getString(c.getColumnIndexOrThrow(INTENT));
        Intent intent = null;
        try {
            intent = uri != null ? Intent.parseUri(uri, 0) : null;
        } catch (URISyntaxException e) {
            return null;
        }
        if (itemType == 0 || itemType == 1) {
            ShortcutInfo info = new ShortcutInfo();
            info.itemType = itemType;
            info.intent = intent;
            info.title = c.getString(c.getColumnIndexOrThrow(TITLE));
            byte[] data = c.getBlob(c.getColumnIndexOrThrow(ICON));
            // The stored bitmap is used only when the icon type says bitmap and the blob is
            // present; otherwise the icon comes from the package resource (if any) and the intent.
            if (c.getInt(c.getColumnIndexOrThrow(ICON_TYPE)) == ICON_TYPE_BITMAP && data != null) {
                info.customIcon = true;
                info.icon = new BitmapDrawable(launcher.getResources(),
                        BitmapFactory.decodeByteArray(data, 0, data.length));
            } else {
                String iconPackage = c.getString(c.getColumnIndexOrThrow(ICON_PACKAGE));
                if (iconPackage != null) {
                    info.iconResource = new Intent.ShortcutIconResource();
                    info.iconResource.packageName = iconPackage;
                    info.iconResource.resourceName = c.getString(c.getColumnIndexOrThrow(ICON_RESOURCE));
                }
                // iconResource stays null when no package is stored, leaving loadIcon only the
                // intent to work from.
                info.icon = LauncherModel.loadIcon(launcher, info.iconResource, intent);
            }
            return info;
        } else if (itemType == 2) {
            FolderInfo info = new FolderInfo();
            info.itemType = itemType;
            info.title = c.getString(c.getColumnIndexOrThrow(TITLE));
            return info;
        } else if (itemType == 3) {
            LiveFolderInfo info = new LiveFolderInfo();
            info.title = c.getString(c.getColumnIndexOrThrow(TITLE));
            info.uri = Uri.parse(c.getString(c.getColumnIndexOrThrow(URI)));
            info.intent = intent;
            info.displayMode = c.getInt(c.getColumnIndexOrThrow(DISPLAY_MODE));
            String iconPackage = c.getString(c.getColumnIndexOrThrow(ICON_PACKAGE));
            if (iconPackage != null) {
                info.iconResource = new Intent.ShortcutIconResource();
                info.iconResource.packageName = iconPackage;
                info.iconResource.resourceName = c.getString(c.getColumnIndexOrThrow(ICON_RESOURCE));
                // Without an icon package the live folder's icon is left unset.
                info.icon = LauncherModel.loadIcon(launcher, info.iconResource, null);
            }
            return info;
        } else if (itemType == 4) {
            return new LauncherAppWidgetInfo(c.getInt(c.getColumnIndexOrThrow(APPWIDGET_ID)));
        } else if (itemType == 1001) {
            // Type 1001 ignores every column except the shared position columns filled in by
            // run().
            return Widget.makeSearch();
        } else if (intent != null) {
            // Any other type is handed on only when it has an intent; with no intent the row is
            // skipped.
            return LPWidgetInfo.make(itemType, intent);
        }
        return null;
    }
}

package com.selmevex.launcher;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.HashMap;

/**
 * The home screen's items as the favorites table holds them; loads them off the main thread.
 */
final class LauncherModel {
    static final Collator collator = Collator.getInstance();

    // Variables------------------------------------------------------------------------------------
    /** the user folders of the last load, by id */
    volatile HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
    Thread loaderThread;
    /** loads the drawer's applications when loadUserItems is asked to */
    Thread applicationsLoaderThread;

    /**
     * Loads the home screen's items on a thread of their own and binds them through
     * Launcher.bindItems on the main thread.
     */
    void loadUserItems(boolean isLaunching, Launcher launcher, boolean localeChanged,
            boolean loadApplications) {
        launcher.desktopLocked = true;
        loaderThread = new Thread(new WorkspaceLoader(this, launcher), "WorkspaceLoader");
        loaderThread.start();
        if (loadApplications) {
            applicationsLoaderThread = new Thread(new ApplicationsLoader(launcher), "ApplicationsLoader");
            applicationsLoaderThread.start();
        }
    }

    FolderInfo findFolderById(long id) {
        return folders.get(id);
    }

    /**
     * Saves the item as a new row, at the given place, without announcing it: the caller shows it.
     */
    static void addItemToDatabase(Context context, ItemInfo item, long container, int screen,
            int cellX, int cellY) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        item.id = ContentUris.parseId(context.getContentResolver().insert(
                FavoritesUris.favoritesNoNotifyUri, values));
    }

    static void updateItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        context.getContentResolver().update(FavoritesUris.favoriteUri(item.id), values, null, null);
    }

    /**
     * A shortcut's icon: the named resource of its package, else the icon pack's icon for the
     * activity that its intent starts, else that activity's own icon, else the system's default icon.
     */
    static Drawable loadIcon(Context context, Intent.ShortcutIconResource iconResource, Intent intent) {
        PackageManager pm = context.getPackageManager();
        try {
            if (iconResource != null) {
                Resources res = pm.getResourcesForApplication(iconResource.packageName);
                return res.getDrawable(res.getIdentifier(iconResource.resourceName, null, null));
            }
            if (intent != null) {
                Drawable packIcon = IconUtils.packIcon(context, intent.getComponent());
                return packIcon != null ? packIcon : pm.getActivityIcon(intent);
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            // the default icon below
        }
        return pm.getDefaultActivityIcon();
    }
}

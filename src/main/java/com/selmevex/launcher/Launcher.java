package com.selmevex.launcher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The home screen: a Workspace of CellLayout screens.
 */
public final class Launcher extends Activity implements View.OnClickListener {

    // Variables------------------------------------------------------------------------------------
    Workspace workspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int screenCount = Integer.parseInt(prefs.getString(getString(R.string.key_screen_number), "4"));
        int defaultScreen = Integer.parseInt(prefs.getString(getString(R.string.key_default_screen), "1")) - 1;

        setContentView(R.layout.launcher);
        workspace = (Workspace) findViewById(R.id.workspace);
        for (int i = 0; i < screenCount; i++) {
            workspace.addView(new CellLayout(this));
        }
        workspace.setCurrentScreen(defaultScreen);
        // Home screen items
        model = new LauncherModel();
        getContentResolver().registerContentObserver(FAVORITES_URI, true, favoritesObserver);
        model.loadUserItems(true, this, false, false);
    }

    Workspace getWorkspace() {
        return workspace;
    }

    @Override
    public void onClick(View v) {
    }

    // Home screen items------------------------------------------------------------------------------
    static LauncherModel model;
    private static final android.net.Uri FAVORITES_URI =
            android.net.Uri.parse("content://com.selmevex.launcher.settings/favorites");
    private final FavoritesObserver favoritesObserver = new FavoritesObserver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(favoritesObserver);
    }

    static void onFavoritesChanged(Launcher launcher) {
        prepareReload(launcher);
        model.loadUserItems(false, launcher, false, false);
    }

    /**
     * Takes the items off every screen before they are loaded again.
     */
    static void prepareReload(Launcher launcher) {
        for (int i = 0; i < launcher.workspace.getChildCount(); i++) {
            ((CellLayout) launcher.workspace.getChildAt(i)).removeAllViews();
        }
    }

    /**
     * Shows the loaded items, each on its screen at its cell. The app widgets are the app widgets
     * issue's.
     */
    void bindItems(ArrayList items, ArrayList appWidgets) {
        prepareReload(this);
        for (Object o : items) {
            ItemInfo item = (ItemInfo) o;
            if (item.container != ItemInfo.CONTAINER_DESKTOP || item.screen < 0
                    || item.screen >= workspace.getChildCount()) {
                continue;
            }
            CellLayout layout = (CellLayout) workspace.getChildAt(item.screen);
            View view = createItemView(item, layout);
            if (view != null) {
                layout.addView(view, new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));
            }
        }
    }

    /**
     * Puts the item on the first free area of its span on the current screen and saves it; a toast,
     * and nothing saved, when the screen has no room.
     */
    boolean addItemToScreen(ItemInfo item) {
        int screen = workspace.getCurrentScreen();
        CellLayout layout = (CellLayout) workspace.getChildAt(screen);
        VacantCell cell = layout.findVacantCell(item.spanX, item.spanY);
        if (cell == null) {
            Toast.makeText(this, "На этом экране нет места", Toast.LENGTH_SHORT).show();
            return false;
        }
        View view = createItemView(item, layout);
        layout.addView(view, new CellLayout.LayoutParams(cell.x, cell.y, item.spanX, item.spanY));
        LauncherModel.addItemToDatabase(this, item, ItemInfo.CONTAINER_DESKTOP, screen, cell.x, cell.y);
        cell.recycle();
        return true;
    }

    /**
     * The view of a shortcut or of a launcher widget; a widget is told its launcher and its
     * intent before it is attached.
     */
    View createItemView(ItemInfo item, CellLayout parent) {
        if (item instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) item;
            TextView view = new TextView(this);
            view.setCompoundDrawablesWithIntrinsicBounds(null, info.icon, null, null);
            view.setText(info.title);
            view.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            view.setTag(info);
            view.setOnClickListener(this);
            return view;
        }
        if (item instanceof LPWidgetInfo) {
            LPWidgetInfo info = (LPWidgetInfo) item;
            LPWidget widget = (LPWidget) getLayoutInflater().inflate(info.layoutResource, parent, false);
            widget.setLauncher(this);
            widget.handleIntent(info.intent);
            widget.setTag(info);
            return widget;
        }
        return null;
    }
}

package com.selmevex.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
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
        // Home screen items: grid size, labels, highlight colours, the items
        for (int i = 0; i < screenCount; i++) {
            CellLayout layout = (CellLayout) workspace.getChildAt(i);
            layout.countX = Integer.parseInt(prefs.getString(getString(R.string.key_homescreen_grid_columns), "4"));
            layout.countY = Integer.parseInt(prefs.getString(getString(R.string.key_homescreen_grid_rows), "4"));
        }
        hideLabels = prefs.getBoolean(getString(R.string.key_hide_labels), false);
        focusedHighlightColor = Color.parseColor("#" + prefs.getString(getString(R.string.key_highlight_color_focused), "ED6E00"));
        pressedHighlightColor = Color.parseColor("#" + prefs.getString(getString(R.string.key_highlight_color_pressed), "EAA300"));
        model = new LauncherModel();
        getContentResolver().registerContentObserver(FAVORITES_URI, true, favoritesObserver);
        setUpAllApps();
        model.loadUserItems(true, this, false, true);
    }

    Workspace getWorkspace() {
        return workspace;
    }

    @Override
    public void onClick(View v) {
        if (v == allAppsHandle) {
            showAllApps();
        } else if (v.getTag() instanceof ShortcutInfo) {
            startActivitySafely(((ShortcutInfo) v.getTag()).intent);
        }
    }

    // Home screen items------------------------------------------------------------------------------
    static LauncherModel model;
    static int focusedHighlightColor;
    static int pressedHighlightColor;
    private boolean hideLabels;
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
            view.setText(hideLabels ? null : info.title);
            StateListDrawable highlight = new StateListDrawable();
            highlight.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedHighlightColor));
            highlight.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(focusedHighlightColor));
            view.setBackgroundDrawable(highlight);
            view.setFocusable(true);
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

    // Add menu------------------------------------------------------------------------------------
    static final int DIALOG_ADD = 1;
    static final int DIALOG_ADD_LPWIDGET = 3;
    static final int REQUEST_PICK_SHORTCUT = 4;
    static final int REQUEST_CREATE_SHORTCUT = 5;
    static final int REQUEST_EDIT_SHORTCUT = 6;
    /** a launcher widget's chooser answers under its itemType: 2000 plus its row */
    static final int REQUEST_PICK_LPWIDGET = 2000;
    private static final String[] LPWIDGET_PACKAGES = { "peoplewidget", "bookmarkswidget",
            "calendarwidget", "smswidget", "twitterwidget", "facebookwidget", "friendswidget",
            "gmailwidget" };

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add(0, DIALOG_ADD, 0, R.string.menu_add).setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, 0, 0, R.string.menu_settings).setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == DIALOG_ADD) {
            showDialog(DIALOG_ADD);
        } else {
            startActivitySafely(new Intent().setClassName(this,
                    "com.selmevex.launcher.LauncherPreferencesActivity"));
        }
        return true;
    }

    @Override
    protected android.app.Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_ADD:
            return new android.app.AlertDialog.Builder(this).setTitle(R.string.menu_add)
                    .setAdapter(new AddGroupAdapter(this), new AddDialogClickListener(this, id)).create();
        case DIALOG_ADD_LPWIDGET:
            return new android.app.AlertDialog.Builder(this).setTitle(R.string.group_lpwidgets)
                    .setAdapter(new AddWidgetAdapter(this), new AddDialogClickListener(this, id)).create();
        default:
            return super.onCreateDialog(id);
        }
    }

    /**
     * A row of the add dialog (AddGroupAdapter: row 0 shortcuts, row 2 launcher widgets; rows 1,
     * 3 and 4 are their own issues') or of the launcher widget dialog (AddWidgetAdapter).
     */
    void onAddDialogClick(int dialogId, int which) {
        if (dialogId == DIALOG_ADD_LPWIDGET) {
            startActivityForResultSafely(new Intent().setClassName(this, "com.selmevex.launcher."
                    + LPWIDGET_PACKAGES[which] + ".WidgetChooserActivity"), REQUEST_PICK_LPWIDGET + which);
        } else if (which == 0) {
            Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
            pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
            pick.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_select_shortcut));
            startActivityForResultSafely(pick, REQUEST_PICK_SHORTCUT);
        } else if (which == 2) {
            showDialog(DIALOG_ADD_LPWIDGET);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_SHORTCUT) {
            startActivityForResultSafely(data, REQUEST_CREATE_SHORTCUT);
        } else if (requestCode == REQUEST_CREATE_SHORTCUT) {
            startActivityForResult(new Intent(this, ShortcutEditActivity.class).putExtra("intent", data)
                    .putExtra("type", 0), REQUEST_EDIT_SHORTCUT);
        } else if (requestCode == REQUEST_EDIT_SHORTCUT) {
            addItemToScreen(createShortcutInfo(this, data));
        } else if (requestCode >= REQUEST_PICK_LPWIDGET && requestCode < REQUEST_PICK_LPWIDGET + 8) {
            addItemToScreen(LPWidgetInfo.make(requestCode, data));
        }
    }

    private void startActivityForResultSafely(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Приложение не найдено", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A shortcut from a CREATE_SHORTCUT result: its intent, name and icon (a picture, or a
     * resource of its package).
     */
    static ShortcutInfo createShortcutInfo(Context context, Intent data) {
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = 1;
        info.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (bitmap != null) {
            info.icon = new BitmapDrawable(context.getResources(), bitmap);
            info.customIcon = true;
        } else {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra instanceof Intent.ShortcutIconResource) {
                info.iconResource = (Intent.ShortcutIconResource) extra;
            }
            info.icon = LauncherModel.loadIcon(context, info.iconResource, info.intent);
        }
        return info;
    }

    /**
     * An application from its launch intent, with the label that the PackageManager gives and its
     * icon (LauncherModel.loadIcon).
     */
    static ShortcutInfo createApplicationInfo(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        ShortcutInfo info = new ShortcutInfo();
        info.itemType = 0;
        info.intent = new Intent(intent).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        info.title = resolveInfo != null ? resolveInfo.loadLabel(pm) : "";
        info.icon = LauncherModel.loadIcon(context, null, intent);
        return info;
    }

    /**
     * Starts the intent in a task of its own; a toast, not a crash, when nothing can handle it.
     */
    void startActivitySafely(Intent intent) {
        try {
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, "Приложение не найдено", Toast.LENGTH_SHORT).show();
        }
    }

    // App drawer----------------------------------------------------------------------------------
    ApplicationAdapter allAppsAdapter;
    private AllAppsListView allAppsGrid;
    private HandleView allAppsHandle;

    private void setUpAllApps() {
        allAppsAdapter = new ApplicationAdapter(this, new ArrayList<ShortcutInfo>());
        allAppsGrid = (AllAppsListView) findViewById(R.id.all_apps_view);
        allAppsGrid.setLauncher(this);
        allAppsGrid.setAdapter(allAppsAdapter);
        allAppsHandle = (HandleView) findViewById(R.id.all_apps_handle);
        allAppsHandle.setLauncher(this);
        allAppsHandle.setOnClickListener(this);
    }

    /**
     * True while the drawer is closed.
     */
    boolean canShowAllApps() {
        return allAppsGrid.animatedView.getVisibility() != View.VISIBLE;
    }

    View getAllAppsView() {
        return allAppsGrid;
    }

    void showAllApps() {
        allAppsGrid.open();
    }

    @Override
    public void onBackPressed() {
        if (!canShowAllApps()) {
            allAppsGrid.close();
        } else {
            super.onBackPressed();
        }
    }
}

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
import android.provider.LiveFolders;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.database.Cursor;
import android.graphics.Canvas;
import android.provider.CallLog;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The home screen: a Workspace of CellLayout screens.
 */
public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {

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
        setUpDock();
        // Home screen items: grid size, labels, highlight colours, the items. Autofit takes as many
        // cells of 80x100dp as the screen holds; the fifth row adds a row, which stretched widgets take.
        boolean autofit = prefs.getBoolean(getString(R.string.key_homescreen_grid_autofit), false);
        boolean fifthRow = prefs.getBoolean(getString(R.string.key_grid_rows), false);
        stretch4Widgets = fifthRow && prefs.getBoolean(getString(R.string.key_stretch_4_widgets), false);
        android.util.DisplayMetrics screen = getResources().getDisplayMetrics();
        for (int i = 0; i < screenCount; i++) {
            CellLayout layout = (CellLayout) workspace.getChildAt(i);
            layout.countX = autofit ? (int) (screen.widthPixels / screen.density / 80)
                    : Integer.parseInt(prefs.getString(getString(R.string.key_homescreen_grid_columns), "4"));
            layout.countY = (autofit ? (int) (screen.heightPixels / screen.density / 100)
                    : Integer.parseInt(prefs.getString(getString(R.string.key_homescreen_grid_rows), "4"))) + (fifthRow ? 1 : 0);
        }
        hideLabels = prefs.getBoolean(getString(R.string.key_hide_labels), false);
        focusedHighlightColor = Color.parseColor("#" + prefs.getString(getString(R.string.key_highlight_color_focused), "ED6E00"));
        pressedHighlightColor = Color.parseColor("#" + prefs.getString(getString(R.string.key_highlight_color_pressed), "EAA300"));
        // Dates in the widgets follow the system's date order and 24-hour setting
        String dateOrder = new String(android.text.format.DateFormat.getDateFormatOrder(this));
        com.selmevex.launcher.smswidget.SmsWidget.dateOrder = dateOrder.indexOf('M') < dateOrder.indexOf('d') ? 0 : 1;
        com.selmevex.launcher.smswidget.SmsWidget.use24Hour = android.text.format.DateFormat.is24HourFormat(this);
        model = new LauncherModel();
        appWidgetHost = new LauncherAppWidgetHost(this);
        appWidgetHost.startListening();
        wallpaperReceiver = new LauncherReceiver(getApplication(), this);
        getApplication().registerReceiver(wallpaperReceiver, new android.content.IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        getContentResolver().registerContentObserver(FAVORITES_URI, true, favoritesObserver);
        checkProUnlocked(prefs);
        setUpAllApps();
        setUpDrag();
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
        } else if (v.getTag() instanceof LiveFolderInfo) {
            openFolder((LiveFolderInfo) v.getTag());
        }
    }

    // Home screen items------------------------------------------------------------------------------
    static LauncherModel model;
    static int focusedHighlightColor;
    static int pressedHighlightColor;
    private boolean hideLabels;
    private boolean stretch4Widgets;
    private static final android.net.Uri FAVORITES_URI =
            android.net.Uri.parse("content://com.selmevex.launcher.settings/favorites");
    private final FavoritesObserver favoritesObserver = new FavoritesObserver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(favoritesObserver);
        getContentResolver().unregisterContentObserver(callLogObserver);
        appWidgetHost.stopListening();
        getApplication().unregisterReceiver(wallpaperReceiver);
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
     * Shows the loaded items and app widgets, each on its screen at its cell.
     */
    void bindItems(ArrayList items, ArrayList appWidgets) {
        prepareReload(this);
        ArrayList all = new ArrayList(items);
        all.addAll(appWidgets);
        for (Object o : all) {
            ItemInfo item = (ItemInfo) o;
            if (item.container != ItemInfo.CONTAINER_DESKTOP || item.screen < 0
                    || item.screen >= workspace.getChildCount()) {
                continue;
            }
            CellLayout layout = (CellLayout) workspace.getChildAt(item.screen);
            stretch(item);
            View view = createItemView(item, layout);
            if (view != null) {
                layout.addView(view, new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));
            }
        }
        dock.bindItems(items);
        desktopLocked = false;
    }

    /**
     * With the fifth row's stretch setting on, a launcher widget 4 rows tall takes the fifth row too.
     */
    private void stretch(ItemInfo item) {
        if (stretch4Widgets && item instanceof LPWidgetInfo && item.spanY == 4) {
            item.spanY = 5;
        }
    }

    /**
     * Puts the item on the first free area of its span on the current screen and saves it; a toast,
     * and nothing saved, when the screen has no room.
     */
    boolean addItemToScreen(ItemInfo item) {
        int screen = workspace.getCurrentScreen();
        CellLayout layout = (CellLayout) workspace.getChildAt(screen);
        stretch(item);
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
            view.setOnLongClickListener(this);
            return view;
        }
        if (item instanceof LPWidgetInfo) {
            LPWidgetInfo info = (LPWidgetInfo) item;
            LPWidget widget = (LPWidget) getLayoutInflater().inflate(info.layoutResource, parent, false);
            widget.setLauncher(this);
            widget.handleIntent(info.intent);
            widget.setTag(info);
            widget.setOnLongClickListener(this);
            return widget;
        }
        if (item instanceof Widget) {
            View widget = getLayoutInflater().inflate(((Widget) item).layoutResource, parent, false);
            widget.setTag(item);
            widget.setOnLongClickListener(this);
            return widget;
        }
        if (item instanceof LiveFolderInfo) {
            return LiveFolderIcon.create(this, parent, (LiveFolderInfo) item);
        }
        if (item instanceof LauncherAppWidgetInfo) {
            int appWidgetId = ((LauncherAppWidgetInfo) item).appWidgetId;
            View widget = appWidgetHost.createView(this, appWidgetId, appWidgetManager().getAppWidgetInfo(appWidgetId));
            widget.setTag(item);
            widget.setOnLongClickListener(this);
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
            startActivitySafely(new Intent(this, LauncherPreferencesActivity.class));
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
        case DIALOG_DOCK_ACTIONS:
            return createDockActionsDialog();
        case DIALOG_POPUPS:
            return new PopupMenuDialog(this).createDialog();
        case DIALOG_RENAME_FOLDER:
            return new RenameFolderDialog(this).createDialog();
        default:
            return super.onCreateDialog(id);
        }
    }

    /**
     * A row of the add dialog (AddGroupAdapter: row 0 shortcuts, row 1 app widgets, row 2 launcher
     * widgets, row 3 live folders, row 4 wallpapers) or of the launcher widget dialog (AddWidgetAdapter).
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
        } else if (which == 1) {
            pickAppWidget();
        } else if (which == 2) {
            showDialog(DIALOG_ADD_LPWIDGET);
        } else if (which == 3) {
            Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
            pick.putExtra(Intent.EXTRA_INTENT, new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER));
            pick.putExtra(Intent.EXTRA_TITLE, getString(R.string.group_live_folders));
            startActivityForResultSafely(pick, REQUEST_PICK_LIVE_FOLDER);
        } else if (which == 4) {
            startActivity(new Intent(this, WallpaperChooser.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET)
                && resultCode == RESULT_CANCELED) {
            appWidgetHost.deleteAppWidgetId(pendingAppWidgetId);
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_DOCK_APP || requestCode == REQUEST_DOCK_SHORTCUT) {
            onDockActionPicked(requestCode, data);
        } else if (requestCode == REQUEST_PICK_SHORTCUT) {
            startActivityForResultSafely(data, REQUEST_CREATE_SHORTCUT);
        } else if (requestCode == REQUEST_CREATE_SHORTCUT) {
            startActivityForResult(new Intent(this, ShortcutEditActivity.class).putExtra("intent", data)
                    .putExtra("type", 0), REQUEST_EDIT_SHORTCUT);
        } else if (requestCode == REQUEST_EDIT_SHORTCUT) {
            addItemToScreen(createShortcutInfo(this, data));
        } else if (requestCode >= REQUEST_PICK_LPWIDGET && requestCode < REQUEST_PICK_LPWIDGET + 8) {
            addItemToScreen(LPWidgetInfo.make(requestCode, data));
        } else if (requestCode == REQUEST_PICK_APPWIDGET) {
            onAppWidgetPicked(data);
        } else if (requestCode == REQUEST_CREATE_APPWIDGET) {
            addAppWidget(data.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        } else if (requestCode == REQUEST_PICK_LIVE_FOLDER) {
            startActivityForResultSafely(data, REQUEST_CREATE_LIVE_FOLDER);
        } else if (requestCode == REQUEST_CREATE_LIVE_FOLDER) {
            LiveFolderInfo info = createLiveFolderInfo(this, data);
            if (addItemToScreen(info)) {
                model.folders.put(info.id, info);
            }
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

    // Plus unlock------------------------------------------------------------------------------------
    static boolean proUnlocked;
    /** The vendor's public key (X.509, Base64) for the licence signatures; it is not in these sources. */
    private static final String LICENSE_KEY = "";

    /**
     * Whether verify is the vendor's signature of data (e-mail + "MEETS" + transaction id). Without
     * the vendor's key nothing validates.
     */
    static boolean isValidLicense(String data, String verify) {
        try {
            java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(android.util.Base64.decode(LICENSE_KEY, 0)));
            java.security.Signature signature = java.security.Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(data.getBytes("UTF-8"));
            return signature.verify(android.util.Base64.decode(verify, 0));
        } catch (Exception e) {
            return false;
        }
    }

    /** The stored unlock values, checked as the settings screen checks them. */
    private void checkProUnlocked(SharedPreferences prefs) {
        String email = prefs.getString(getString(R.string.key_lpp_email), "");
        String txnId = prefs.getString(getString(R.string.key_lpp_txn_id), "");
        String verify = prefs.getString(getString(R.string.key_lpp_verify), "");
        proUnlocked = !email.equals("") && !txnId.equals("") && !verify.equals("")
                && isValidLicense(email + "MEETS" + txnId, verify);
    }

    // App widgets and the search widget-----------------------------------------------------------
    static final int REQUEST_PICK_APPWIDGET = 9;
    static final int REQUEST_CREATE_APPWIDGET = 10;
    LauncherAppWidgetHost appWidgetHost;
    /** The id handed to the picker or the configure activity, freed when either is cancelled. */
    private int pendingAppWidgetId;

    private android.appwidget.AppWidgetManager appWidgetManager() {
        return android.appwidget.AppWidgetManager.getInstance(getApplicationContext());
    }

    /**
     * Add dialog row 1: the system's widget picker for a newly allocated id, with the search
     * widget as a custom entry.
     */
    void pickAppWidget() {
        android.appwidget.AppWidgetProviderInfo search = new android.appwidget.AppWidgetProviderInfo();
        search.provider = new android.content.ComponentName(this, Search.class);
        search.label = getString(R.string.search_widget);
        search.icon = R.drawable.ic_launcher_appwidget;
        ArrayList<android.appwidget.AppWidgetProviderInfo> customInfo = new ArrayList<android.appwidget.AppWidgetProviderInfo>();
        customInfo.add(search);
        Bundle searchExtras = new Bundle();
        searchExtras.putString("custom_widget", "search_widget");
        ArrayList<Bundle> customExtras = new ArrayList<Bundle>();
        customExtras.add(searchExtras);
        startActivityForResultSafely(new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_PICK)
                .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId = appWidgetHost.allocateAppWidgetId())
                .putParcelableArrayListExtra(android.appwidget.AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo)
                .putParcelableArrayListExtra(android.appwidget.AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras),
                REQUEST_PICK_APPWIDGET);
    }

    /**
     * The picker's choice: the search widget (its id is not needed), else the provider's
     * configure activity when it has one, else the widget itself.
     */
    private void onAppWidgetPicked(Intent data) {
        int appWidgetId = data.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        android.appwidget.AppWidgetProviderInfo provider = appWidgetManager().getAppWidgetInfo(appWidgetId);
        if ("search_widget".equals(data.getStringExtra("custom_widget"))) {
            appWidgetHost.deleteAppWidgetId(appWidgetId);
            addItemToScreen(Widget.makeSearch());
        } else if (provider.configure != null) {
            pendingAppWidgetId = appWidgetId;
            startActivityForResultSafely(new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(provider.configure)
                    .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId), REQUEST_CREATE_APPWIDGET);
        } else {
            addAppWidget(appWidgetId);
        }
    }

    /**
     * Places the widget on as many cells of the current screen as its provider's minimum size
     * needs; its id is freed when the screen has no room.
     */
    private void addAppWidget(int appWidgetId) {
        android.appwidget.AppWidgetProviderInfo provider = appWidgetManager().getAppWidgetInfo(appWidgetId);
        CellLayout layout = (CellLayout) workspace.getChildAt(workspace.getCurrentScreen());
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(appWidgetId);
        info.spanX = cellsFor(provider.minWidth, layout.getWidth(), layout.countX);
        info.spanY = cellsFor(provider.minHeight, layout.getHeight(), layout.countY);
        if (!addItemToScreen(info)) {
            appWidgetHost.deleteAppWidgetId(appWidgetId);
        }
    }

    /** The cells, 1 to count, that a size needs on a side of the given length. */
    private static int cellsFor(int size, int length, int count) {
        int cell = Math.max(1, length / count);
        return Math.max(1, Math.min(count, (size + cell - 1) / cell));
    }

    // Wallpapers-----------------------------------------------------------------------------------
    private LauncherReceiver wallpaperReceiver;

    /**
     * LauncherReceiver: the system's wallpaper changed; the workspace shows the new one behind
     * its screens.
     */
    static void onWallpaperChanged(Launcher launcher) {
        launcher.workspace.setBackgroundDrawable(android.app.WallpaperManager.getInstance(launcher).getDrawable());
    }

    // Live folders and renaming a folder-----------------------------------------------------------
    static final int DIALOG_RENAME_FOLDER = 2;
    static final int REQUEST_PICK_LIVE_FOLDER = 7;
    static final int REQUEST_CREATE_LIVE_FOLDER = 8;
    /** the folder that the rename dialog is for */
    FolderInfo renameFolderInfo;
    /** the home screen's items are being loaded and are not yet on the screens */
    boolean desktopLocked;

    /**
     * A live folder from a CREATE_LIVE_FOLDER result: its name, provider URI, base intent, display
     * mode and icon resource.
     */
    static LiveFolderInfo createLiveFolderInfo(Context context, Intent data) {
        LiveFolderInfo info = new LiveFolderInfo();
        info.title = data.getStringExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME);
        info.uri = data.getData();
        info.intent = data.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT);
        info.displayMode = data.getIntExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE,
                LiveFolders.DISPLAY_MODE_GRID);
        Parcelable icon = data.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON);
        if (icon instanceof Intent.ShortcutIconResource) {
            info.iconResource = (Intent.ShortcutIconResource) icon;
            info.icon = LauncherModel.loadIcon(context, info.iconResource, null);
        }
        return info;
    }

    /**
     * Opens the live folder over the home screen, as a list or a grid as its display mode asks.
     */
    void openFolder(LiveFolderInfo info) {
        Folder folder = (Folder) getLayoutInflater().inflate(info.displayMode == LiveFolders.DISPLAY_MODE_LIST
                ? R.layout.live_folder_list : R.layout.live_folder_grid, null);
        folder.launcher = this;
        folder.bindItems(info);
        addContentView(folder, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        folder.onOpened();
    }

    void closeFolder(Folder folder) {
        ((android.view.ViewGroup) folder.getParent()).removeView(folder);
        folder.onClosed();
    }

    /**
     * Dialog 2 for the folder; the screens are locked until it closes.
     */
    void showRenameDialog(FolderInfo info) {
        renameFolderInfo = info;
        workspace.lock();
        showDialog(DIALOG_RENAME_FOLDER);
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
    // Dock and its swipe actions------------------------------------------------------------------
    static final int DIALOG_DOCK_ACTIONS = 10;
    static final int DIALOG_POPUPS = 11;
    static final int REQUEST_DOCK_APP = 14;
    static final int REQUEST_DOCK_SHORTCUT = 15;
    private static final String DOCK_ACTION = "com.selmevex.launcher.intent.action.";
    /** the dock whose swipe action dialogs 10 and 11 set */
    static int dockSelected;
    boolean dialogPending;
    ShortcutDock dock;
    /** the call log's missed calls, newest first, and the intent that opens each */
    final ArrayList<String> missedCalls = new ArrayList<String>();
    final ArrayList<Intent> missedCallIntents = new ArrayList<Intent>();
    private final CallLogObserver callLogObserver = new CallLogObserver(this);

    private void setUpDock() {
        dock = (ShortcutDock) findViewById(R.id.dock);
        dock.setup(this);
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
        loadMissedCalls();
    }

    /**
     * Dialog 10: the dock's swipe actions, rows as LauncherMenuListener takes them.
     */
    private android.app.Dialog createDockActionsDialog() {
        dialogPending = true;
        LauncherMenuListener listener = new LauncherMenuListener(this);
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle(R.string.dock_swipe_title)
                .setItems(R.array.dock_swipe_actions, listener).create();
        dialog.setOnCancelListener(listener);
        dialog.setOnDismissListener(listener);
        return dialog;
    }

    static void showProActions(Launcher launcher) {
        launcher.showDialog(DIALOG_POPUPS);
    }

    /**
     * The popups are Plus actions: a dialog that offers the unlock screen.
     */
    void promptProUpgrade() {
        new android.app.AlertDialog.Builder(this).setTitle(R.string.plus_upgrade_title)
                .setMessage(R.string.plus_upgrade_message)
                .setPositiveButton(R.string.plus_upgrade_unlock, new UnlockClickListener(this))
                .setNegativeButton(R.string.plus_upgrade_cancel, null).show();
    }

    /**
     * The chosen app (request 14), or the shortcut that the chosen shortcut maker gives (request
     * 15, asked of the maker under the same code), becomes the selected dock's swipe action.
     */
    private void onDockActionPicked(int requestCode, Intent data) {
        Intent shortcut = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (requestCode == REQUEST_DOCK_APP) {
            setDockSwipeIntent(dockSelected, data);
        } else if (shortcut != null) {
            setDockSwipeIntent(dockSelected, shortcut);
        } else {
            startActivityForResultSafely(data, REQUEST_DOCK_SHORTCUT);
        }
    }

    void setDockSwipeIntent(int dock, Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("dock_swipe_intent_" + dock, intent.toUri(0)).commit();
    }

    /**
     * A swipe up on the dock: its stored action, an app or shortcut intent or one of the
     * launcher's own actions; none stored, or DO_NOTHING, does nothing. The popups are Plus
     * actions: while locked they prompt for the upgrade.
     */
    void performDockSwipe(int dock) {
        String uri = PreferenceManager.getDefaultSharedPreferences(this).getString("dock_swipe_intent_" + dock, null);
        Intent intent;
        try {
            intent = uri != null ? Intent.parseUri(uri, 0) : new Intent(DOCK_ACTION + "DO_NOTHING");
        } catch (java.net.URISyntaxException e) {
            return;
        }
        String action = String.valueOf(intent.getAction());
        if (!action.startsWith(DOCK_ACTION)) {
            startActivitySafely(intent);
        } else if (action.endsWith(".SHOW_PREVIEWS")) {
            showPreviews();
        } else if (action.endsWith(".APP_DRAWER")) {
            showAllApps();
        } else if (action.endsWith(".NOTIFICATIONS")) {
            ((android.app.StatusBarManager) getSystemService("statusbar")).expandNotificationsPanel();
        } else if (action.endsWith(".STATUS_BAR")) {
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (action.contains(".POPUP_") && !proUnlocked) {
            promptProUpgrade();
        } else if (action.endsWith(".POPUP_MISSED_CALLS")) {
            showPopup(R.string.popup_missed_calls, missedCalls, missedCallIntents);
        } else if (action.endsWith(".POPUP_UNREAD_SMS")) {
            showUnreadSms();
        } else if (action.endsWith(".POPUP_BOOKMARKS")) {
            showBookmarks();
        } else if (action.endsWith(".POPUP_RECENT_APPS")) {
            showRecentApps();
        }
    }

    /**
     * A small picture of each screen; tapping one goes there.
     */
    private void showPreviews() {
        android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout strip = new LinearLayout(this);
        for (int i = 0; i < workspace.getChildCount(); i++) {
            View screen = workspace.getChildAt(i);
            Bitmap picture = Bitmap.createBitmap(Math.max(1, screen.getWidth() / 5),
                    Math.max(1, screen.getHeight() / 5), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.scale(0.2f, 0.2f);
            screen.draw(canvas);
            ImageView preview = new ImageView(this);
            preview.setImageBitmap(picture);
            preview.setPadding(4, 4, 4, 4);
            preview.setOnClickListener(new PreviewClickListener(this, dialog, i));
            strip.addView(preview);
        }
        dialog.setContentView(strip);
        dialog.show();
    }

    private void showPopup(int title, ArrayList<String> labels, ArrayList<Intent> intents) {
        new android.app.AlertDialog.Builder(this).setTitle(title)
                .setItems(labels.toArray(new String[labels.size()]), new PopupEntryListener(this, intents)).show();
    }

    /**
     * Reads the call log's missed calls; CallLogObserver calls it again on each change.
     */
    void loadMissedCalls() {
        missedCalls.clear();
        missedCallIntents.clear();
        Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID,
                CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME }, CallLog.Calls.TYPE + " = ?",
                new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE) }, CallLog.Calls.DATE + " DESC");
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            missedCalls.add(c.getString(2) != null ? c.getString(2) + " " + c.getString(1) : c.getString(1));
            missedCallIntents.add(new Intent(Intent.ACTION_VIEW,
                    android.content.ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, c.getLong(0))));
        }
        c.close();
    }

    private void showUnreadSms() {
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Intent> intents = new ArrayList<Intent>();
        Cursor c = getContentResolver().query(android.net.Uri.parse("content://sms/inbox"),
                new String[] { "thread_id", "address", "body" }, "read = ?", new String[] { "0" }, "date DESC");
        if (c != null) {
            while (c.moveToNext()) {
                labels.add(c.getString(1) + ": " + c.getString(2));
                intents.add(new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms")
                        .putExtra("thread_id", c.getLong(0)));
            }
            c.close();
        }
        showPopup(R.string.popup_unread_sms, labels, intents);
    }

    private void showBookmarks() {
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Intent> intents = new ArrayList<Intent>();
        Cursor c = getContentResolver().query(android.provider.Browser.BOOKMARKS_URI,
                new String[] { "title", "url" }, "bookmark = ?", new String[] { "1" }, "title ASC");
        if (c != null) {
            while (c.moveToNext()) {
                labels.add(c.getString(0));
                intents.add(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(c.getString(1))));
            }
            c.close();
        }
        showPopup(R.string.popup_bookmarks, labels, intents);
    }

    /**
     * The recent tasks that an app of their own started, newest first, by the app's label.
     */
    private void showRecentApps() {
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Intent> intents = new ArrayList<Intent>();
        PackageManager pm = getPackageManager();
        for (android.app.ActivityManager.RecentTaskInfo task : ((android.app.ActivityManager)
                getSystemService(ACTIVITY_SERVICE)).getRecentTasks(10, 0)) {
            ResolveInfo app = pm.resolveActivity(task.baseIntent, 0);
            if (app != null && !getPackageName().equals(app.activityInfo.packageName)) {
                labels.add(app.loadLabel(pm).toString());
                intents.add(task.baseIntent);
            }
        }
        showPopup(R.string.popup_recent_apps, labels, intents);
    }

    // Dragging home items--------------------------------------------------------------------------
    DragLayer dragLayer;

    /**
     * The DragLayer (the root view) drags over the workspace, which scrolls at its edges, over
     * the dock, and over the delete zone, which shows during a drag.
     */
    private void setUpDrag() {
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        DeleteZone deleteZone = (DeleteZone) findViewById(R.id.delete_zone);
        dragLayer.setDragScroller(workspace);
        dragLayer.addDropTarget(workspace);
        dragLayer.addDropTarget(dock);
        dragLayer.addDropTarget(deleteZone);
        dragLayer.addDragListener(deleteZone);
    }

    /**
     * A long press on a home item (on a screen or a dock) lifts it into a drag.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!(v.getParent() instanceof CellLayout) || dragLayer.isDragging()) {
            return false;
        }
        workspace.startDrag(v, dragLayer);
        return true;
    }

    /**
     * Drags a new item (an app of the drawer) from the source's view; dropped on a screen it is
     * placed and saved there, and the source keeps its own.
     */
    void startDrag(View v, DragSource source, ItemInfo info) {
        dragLayer.startDrag(v, source, info, DragController.DRAG_ACTION_COPY);
    }
}

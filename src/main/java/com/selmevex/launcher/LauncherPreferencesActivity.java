/*
 * Settings screen for the launcher. onCreate inflates the preference tree, looks up the entries it
 * reacts to, sets their starting summaries and enabled states, and fills the skin and icon-pack
 * lists from installed packages. Value edits arrive through onPreferenceChange, which keeps
 * dependent entries consistent and asks for a restart. Clicks arrive through
 * onPreferenceTreeClick, which opens dialogs, pickers and login flows. Screens launched for a
 * result report back through onActivityResult by request code, the Twitter browser sign-in returns
 * through onNewIntent, and state lives in the default SharedPreferences and in static fields of
 * Launcher.
 */
package com.selmevex.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.selmevex.launcher.bookmarkswidget.ThumbnailMaker;
import com.selmevex.launcher.friendswidget.FriendsUpdateService;
import com.selmevex.launcher.twitterwidget.TweetsContract;
import com.selmevex.launcher.twitterwidget.TwitterProvider;
import com.facebook.android.Facebook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Registered as the change listener only for the list and checkbox entries wired in onCreate.
 * Every other entry reacts through onPreferenceTreeClick instead.
 */
public class LauncherPreferencesActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {
    /**
     * Screen count. Its value is the upper bound of the choices that defaultScreen offers.
     */
    private ListPreference screenNumber;
    private ListPreference defaultScreen;
    private ListPreference dockNumber;
    private ListPreference homescreenGridColumns;
    private ListPreference homescreenGridRows;
    private Preference homescreenGridAutofit;
    private Preference launcherRestart;
    private Preference launcherBackup;
    private Preference launcherRestoreBackup;
    private Preference launcherRestore;
    private Preference launcherVersion;
    private Preference dockLooping;
    /**
     * Default shared preferences, assigned near the start of onCreate. The license check,
     * onActivityResult and the color-picker clicks all read or write through it, so it must be set
     * before any of them run.
     */
    private SharedPreferences preferences;
    private Preference bookmarkGetThumbnails;
    private Preference bookmarkUpdateThumbnails;
    private Preference scrollingWidgets;
    private Preference keepInMemory;
    private Preference hqScrolling;
    private Preference drawer3dEnabled;
    private Preference calendarWeekMonday;
    private Preference hideLabels;
    private CheckBoxPreference gridRows;
    private Preference stretch4Widgets;
    private ListPreference dockBackground;
    private Preference twitterLogin;
    private Preference twitterApp;
    private Preference twitterClear;
    private Preference facebookLogin;
    private Preference facebookClear;
    private Preference friendsApp;
    /**
     * Created only by the facebookLogin click and read in onActivityResult for request code 21.
     */
    private Facebook facebook;
    private Preference hideDrawerApps;
    private Preference buyPreference;
    private Preference unlockPreference;
    /**
     * Shared dialog listeners built at construction with this activity. The restart pair backs
     * every showRestartDialog call, and the restore pair backs the restore-defaults confirmation.
     */
    private DialogInterface.OnClickListener restartOkListener = new RestartAppClickListener(this);
    private DialogInterface.OnClickListener restartCancelListener = new NoOpClickListener(this);
    private DialogInterface.OnClickListener restoreOkListener = new RestoreOkListener(this);
    private DialogInterface.OnClickListener restoreCancelListener = new RestoreCancelListener(this);
    private Preference highlightColorFocused;
    private Preference highlightColorPressed;
    /**
     * Preset that overwrites the whole scrolling-cache group below in one step; see
     * onPreferenceChange.
     */
    private ListPreference memoryPreset;
    private CheckBoxPreference clearCachesOnStop;
    private CheckBoxPreference enableScrollingCache;
    private ListPreference scrollingCacheType;
    private CheckBoxPreference preventFcs;
    private CheckBoxPreference cacheAsNeeded;

    /**
     * Builds a yes/no prompt whose buttons always go to the shared restart listeners, so every
     * restart request in this class behaves the same whatever its title and text.
     */
    private void showRestartDialog(String title, String message) {
        new AlertDialog.Builder(LauncherPreferencesActivity.this).setTitle(title).setMessage(message)
                .setPositiveButton("Да", restartOkListener)
                .setNegativeButton("Нет", restartCancelListener).show();
    }

    /** The restart prompt for the listeners that ask it of the activity. */
    static void showRestartDialog(LauncherPreferencesActivity activity, String title, String message) {
        activity.showRestartDialog(title, message);
    }

    /**
     * Returns the labels 1 to n for the n parsed from value. For example, "4" gives
     * {"1","2","3","4"} and "0" gives an empty array, while a non-integer throws
     * NumberFormatException. The same array serves as both entries and entry values, so each label
     * matches its stored value.
     */
    private static CharSequence[] buildNumberEntries(String value) {
        int number = Integer.parseInt(value);
        CharSequence[] numberEntries = new CharSequence[number];
        for (int i = 1; i <= number; i++) {
            numberEntries[i - 1] = i + "";
        }
        return numberEntries;
    }

    /**
     * For each widget skin list, asks the PackageManager for activities in that skin's category
     * and offers them after a fixed default entry. keys and intents are parallel arrays matched by
     * index, so a new widget needs an entry in both at the same position.
     */
    private void populateSkinPreferences() {

        // Add an entry for the default skin as well
        final String defaultName = getString(R.string.widget_skin_default);

        final PackageManager pm = getPackageManager();

        // Find keys for skin preferences
        final String[] keys = { getString(R.string.key_people_skin), getString(R.string.key_bookmark_skin),
                getString(R.string.key_calendar_skin), getString(R.string.key_sms_skin),
                getString(R.string.key_twitter_skin), getString(R.string.key_facebook_skin),
                getString(R.string.key_friends_skin), getString(R.string.key_gmail_skin) };
        // Intent categories
        final String[] intents = { "com.selmevex.launcher.SKIN_WIDGET_PEOPLE",
                "com.selmevex.launcher.SKIN_WIDGET_BOOKMARKS", "com.selmevex.launcher.SKIN_WIDGET_CALENDAR",
                "com.selmevex.launcher.SKIN_WIDGET_MESSAGING", "com.selmevex.launcher.SKIN_WIDGET_TWITTER",
                "com.selmevex.launcher.SKIN_WIDGET_FACEBOOK", "com.selmevex.launcher.SKIN_WIDGET_FRIENDS",
                "com.selmevex.launcher.SKIN_WIDGET_GMAIL" };
        // Our restart listener
        RestartRequiredListener restartRequiredListener = new RestartRequiredListener(this);

        for (int i = 0, length = keys.length; i < length; i++) {
            ListPreference skinPref = (ListPreference) findPreference(keys[i]);
            // Every skin list shares one restart listener, so changing any skin leads to the
            // restart prompt.
            skinPref.setOnPreferenceChangeListener(restartRequiredListener);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(intents[i]);
            List<ResolveInfo> skinsList = pm.queryIntentActivities(intent, 0);
            int numSkins = skinsList.size();
            // Each array has one slot more than the query found, for the default at index 0. With
            // two skin packages installed, the arrays hold three items with values "default", the
            // first package and the second package.
            String[] skinEntries = new String[numSkins + 1];
            String[] skinValues = new String[numSkins + 1];
            skinEntries[0] = defaultName;
            skinValues[0] = "default";
            // Now farm out the values for the skins here
            for (int j = 0; j < numSkins; j++) {
                ResolveInfo inf = skinsList.get(j);
                skinEntries[j + 1] = inf.loadLabel(pm).toString();
                // The stored value is the package name rather than the display label, so a saved
                // choice identifies the package.
                skinValues[j + 1] = inf.activityInfo.packageName.toString();
            }
            skinPref.setEntries(skinEntries);
            skinPref.setEntryValues(skinValues);
        }
    }

    /**
     * Just lists out icon pack options
     */
    private void populateIconPackPreferences() {
        // Add a default item
        final String defaultEntry = getString(R.string.theme_iconpack_none);

        final PackageManager pm = getPackageManager();

        ArrayList<String> entries = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();

        // A change of icon pack is routed to the restart listener.
        ListPreference iconPackPref = (ListPreference) findPreference(getString(R.string.key_theme_iconpack));
        iconPackPref.setOnPreferenceChangeListener(new PreferenceChangeRestartListener(this));

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory("com.selmevex.launcher.THEME_ICONPACK");
        // Icon packs are found by two queries, a category query and a separate action query. Both
        // lists are concatenated before the loop, with "none" kept as the first entry.
        List<ResolveInfo> iconPacks = pm.queryIntentActivities(intent, 0);
        iconPacks.addAll(pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
        entries.add(defaultEntry);
        values.add("none");
        // Now farm out the values for the icon packs here
        for (int i = 0, iconPacksSize = iconPacks.size(); i < iconPacksSize; i++) {
            ResolveInfo info = iconPacks.get(i);
            entries.add(info.loadLabel(pm).toString());
            values.add(info.activityInfo.packageName.toString());
        }

        // toArray with a sized array yields the String[] that setEntries expects. Entries and
        // values stay aligned by index because both are appended in the same steps.
        iconPackPref.setEntries(entries.toArray(new String[entries.size()]));
        iconPackPref.setEntryValues(values.toArray(new String[values.size()]));
    }

    /**
     * Wipes every key in the default preferences, including the license fields that onCreate
     * reads. The clear is committed synchronously before the prompt, so a restart sees the cleared
     * state.
     */
    protected final void clearPrefsAndRestart() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        p.edit().clear().commit();
        showRestartDialog("Необходим перезапуск",
                "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
    }

    /**
     * Deletes children before the directory itself, because File.delete only removes empty
     * directories. The boolean results of the deletes are not checked, so a failed delete is
     * passed over silently.
     */
    public final void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                deleteRecursively(new File(fileOrDirectory, children[i]));
            }
            fileOrDirectory.delete();
        } else {
            fileOrDirectory.delete();
        }
    }

    /**
     * Mirrors src into target. Directories are made with mkdir, which needs the parent to exist;
     * recursion meets that because each parent is created before its children are visited. Files
     * are copied in 1 KB chunks, FileOutputStream overwrites an existing target, and both streams
     * close in finally while any IOException still reaches the caller.
     */
    public final void copyRecursively(File src, File target) throws IOException {
        if (src.isDirectory()) {
            if (!target.exists()) {
                target.mkdir();
            }
            String[] children = src.list();
            for (int i = 0; i < children.length; i++) {
                copyRecursively(new File(src, children[i]), new File(target, children[i]));
            }
        } else {
            InputStream is = new FileInputStream(src);
            OutputStream os = null;
            try {
                os = new FileOutputStream(target);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                is.close();
                if (os != null) {
                    os.close();
                }
            }
        }
    }

    /**
     * Dispatches on the request codes used in this class: 0 dock image, 1 Twitter app chooser, 2
     * friends app chooser, 10 and 11 color pickers, 21 Facebook login. Any result other than
     * RESULT_OK, including a cancel, is ignored for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 0: { // dock image

                // The image picker returns a content URI. Its DATA column is queried to get a file
                // path that BitmapFactory can open.
                Uri selectedImage = i.getData();
                if (selectedImage == null) {
                    Toast.makeText(LauncherPreferencesActivity.this,
                            "Ошибка при открытии выбранного изображения", Toast.LENGTH_LONG).show();
                    break;
                }

                // Get the file path
                Cursor c = getContentResolver().query(selectedImage,
                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                // An empty cursor yields a null path, which falls through to the same error toast
                // as a failed decode.
                String filePath = c.moveToFirst() ? c.getString(0) : null;
                c.close();

                // Decode the bitmap
                Bitmap bmp = null;
                // decodeFile returns null for an unreadable or non-image file. A missing path and
                // a null decode both end at the error toast below, leaving the setting unchanged.
                if (filePath != null && !filePath.equals("")) {
                    try {
                        bmp = BitmapFactory.decodeFile(filePath);
                    } catch (Exception e) {
                        // do nothing
                    }
                }

                if (bmp == null) {
                    Toast.makeText(LauncherPreferencesActivity.this,
                            "Ошибка при открытии выбранного изображения", Toast.LENGTH_LONG).show();
                    break;
                }

                // resize the image to the screen's short side, at most 56dp high
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // screenWidth is the shorter display side, so the strip fits the portrait width.
                // Example: on a 480x800 display with a 1000x200 image and density 1.5, the height
                // is 200*480/1000 = 96, capped at 56*1.5 = 84, giving a 480x84 image. The division
                // is done in integers before the float min.
                int screenWidth = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels
                        : metrics.heightPixels;
                int screenHeight = (int) Math.min(bmp.getHeight() * screenWidth / bmp.getWidth(),
                        56.0f * getResources().getDisplayMetrics().density);
                Bitmap scaled = Bitmap.createScaledBitmap(bmp, screenWidth, screenHeight, true);

                Matrix matrix = new Matrix();
                // Rotating the portrait strip by -90 degrees produces the landscape copy, which is
                // screenHeight wide and screenWidth tall after rotation.
                matrix.postRotate(-90);
                Bitmap rotated = Bitmap.createBitmap(scaled, 0, 0, screenWidth, screenHeight, matrix,
                        true);
                // The original is freed once both derived bitmaps exist, unless the scaling handed
                // it back as the scaled one.
                if (scaled != bmp) {
                    bmp.recycle();
                }

                // save the files and set the preferences

                FileOutputStream fo = null;
                // Both images go to app-private storage under fixed names, each write replacing
                // any earlier file. Only when both writes succeed does control reach
                // dockBackground.setValue, which persists "custom" without calling
                // onPreferenceChange, so the picker is not reopened.
                try {
                    fo = openFileOutput("dock_custom_background_portrait.png",
                            Context.MODE_PRIVATE);
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, fo);
                    fo.close();
                    fo = openFileOutput("dock_custom_background_landscape.png",
                            Context.MODE_PRIVATE);
                    rotated.compress(Bitmap.CompressFormat.PNG, 100, fo);
                    fo.close();
                } catch (Exception e) {
                    Toast.makeText(LauncherPreferencesActivity.this,
                            "Ошибка при сохранении изображения нижней панели", Toast.LENGTH_LONG).show();
                    // On a save failure the toast shows and the branch ends early. finally still
                    // runs first and recycles both bitmaps.
                    break;
                } finally {
                    scaled.recycle();
                    rotated.recycle();
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // Set the background setting here
                dockBackground.setValue("custom");
                break;
            }
            case 10: // new highlight color for the focused item
            case 11: // new highlight color for the pressed item
                // Request code 10 writes the focused-color key and 11 the pressed-color key. The
                // hex string, with spaces removed, is saved as-is and also parsed so the static
                // Launcher colors change at once.
                String newColorHex = i.getStringExtra("color").replace(" ", "");

                if (newColorHex != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(
                            getString(requestCode == 10 ? R.string.key_highlight_color_focused
                                    : R.string.key_highlight_color_pressed), newColorHex);
                    editor.commit();
                    int newColor;
                    try {
                        newColor = Integer.parseInt(newColorHex, 16);
                        // Color.rgb rebuilds the value with full alpha; for example, "ED6E00"
                        // parses to 0xED6E00 and becomes the opaque 0xFFED6E00. A string that is
                        // not hex is still saved, but the parse throws, only the stack trace is
                        // printed, and the live color stays as it was.
                        if (requestCode == 10)
                            Launcher.focusedHighlightColor = Color.rgb(Color.red(newColor),
                                    Color.green(newColor), Color.blue(newColor));
                        else
                            Launcher.pressedHighlightColor = Color.rgb(Color.red(newColor),
                                    Color.green(newColor), Color.blue(newColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                // Twitter
                SharedPreferences.Editor editor = preferences.edit();
                // The chosen app's Intent is stored in URI form, which Intent.parseUri can turn
                // back into an Intent.
                editor.putString(getString(R.string.key_twitter_intent), i.toUri(Intent.URI_INTENT_SCHEME));
                editor.commit();
                break;
            case 2:
                // Friends
                SharedPreferences.Editor editor2 = preferences.edit();
                // Stored under a literal key rather than a string resource, so any reader must use
                // the same literal.
                editor2.putString("key_friends_intent", i.toUri(Intent.URI_INTENT_SCHEME));
                editor2.commit();
                break;
            case 21:
                Log.v("LauncherPrefs", "worksy");
                // Hands the login result to the Facebook object made by the facebookLogin click.
                // If that field is null, as after the activity is recreated, the result is
                // dropped.
                if (facebook != null)
                    facebook.authorizeCallback(requestCode, resultCode, i);
                break;
            }
        }
    }

    /**
     * Order matters here: the XML must be inflated before any findPreference call, and preferences
     * must be set before the license check and the screen-count read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Check unlocked
        if (!Launcher.proUnlocked) {
            // This check only runs while locked. All three stored license fields must be non-empty
            // before validation is tried; if any is empty, the launcher stays locked.
            String email = preferences.getString(getString(R.string.key_lpp_email), "");
            String txn_id = preferences.getString(getString(R.string.key_lpp_txn_id), "");
            String verify = preferences.getString(getString(R.string.key_lpp_verify), "");
            if (email.equals("") || txn_id.equals("") || verify.equals("")) {
                Launcher.proUnlocked = false;
            } else 
                Launcher.proUnlocked = Launcher.isValidLicense(email + "MEETS" + txn_id, verify);
        }
        
        // L+ buy/unlock
        buyPreference = findPreference(getString(R.string.key_lpp_buy));
        unlockPreference = findPreference(getString(R.string.key_lpp_unlock));
        
        PreferenceCategory aboutPreferences = (PreferenceCategory) findPreference(getString(R.string.key_about));
        
        // When unlocked, the buy and unlock entries are removed, so their click branches can no
        // longer fire. When locked they stay, and the version title omits the Plus suffix.
        if (Launcher.proUnlocked) {
            aboutPreferences.removePreference(unlockPreference);
            aboutPreferences.removePreference(buyPreference);
        }

        launcherVersion = findPreference(getString(R.string.key_launcher_version));
        launcherVersion.setTitle((Launcher.proUnlocked ? "LauncherPro Plus v" : "LauncherPro ")
                + getString(R.string.version_number));

        hideDrawerApps = findPreference(getString(R.string.key_hide_drawer_apps));

        screenNumber = (ListPreference) findPreference(getString(R.string.key_screen_number));
        screenNumber.setOnPreferenceChangeListener(this);
        // "4" applies when no count has been saved. The value must parse as an integer, because
        // buildNumberEntries is not wrapped in a catch here.
        String screenNumberValue = preferences.getString(getString(R.string.key_screen_number), "4");
        screenNumber.setSummary("Текущий: " + screenNumberValue);

        // Homescreen grid settings
        homescreenGridColumns = (ListPreference) findPreference(getString(R.string.key_homescreen_grid_columns));
        homescreenGridColumns.setOnPreferenceChangeListener(this);
        homescreenGridRows = (ListPreference) findPreference(getString(R.string.key_homescreen_grid_rows));
        homescreenGridRows.setOnPreferenceChangeListener(this);
        homescreenGridAutofit = findPreference(getString(R.string.key_homescreen_grid_autofit));

        // The default screen can only be chosen from 1 up to the current count. onPreferenceChange
        // rebuilds this list when the count changes.
        CharSequence[] screens = buildNumberEntries(screenNumberValue);

        defaultScreen = (ListPreference) findPreference(getString(R.string.key_default_screen));
        defaultScreen.setOnPreferenceChangeListener(this);
        defaultScreen.setEntries(screens);
        defaultScreen.setEntryValues(screens);

        defaultScreen.setSummary("Текущий: " + defaultScreen.getValue());

        launcherRestart = findPreference(getString(R.string.key_launcher_restart));

        launcherBackup = findPreference(getString(R.string.key_launcher_backup));
        launcherRestoreBackup = findPreference(getString(R.string.key_launcher_restore_backup));
        launcherRestore = findPreference(getString(R.string.key_launcher_restore));

        dockBackground = (ListPreference) findPreference(getString(R.string.key_dock_background));
        dockBackground.setOnPreferenceChangeListener(this);

        hideLabels = findPreference(getString(R.string.key_hide_labels));
        
        gridRows = (CheckBoxPreference) findPreference(getString(R.string.key_grid_rows));
        gridRows.setOnPreferenceChangeListener(this);

        stretch4Widgets = findPreference(getString(R.string.key_stretch_4_widgets));
        // These starting states mirror rules that onPreferenceChange applies later: stretching
        // 4-wide widgets depends on gridRows, and dock looping is disabled when the dock count is
        // "1".
        if (gridRows.isChecked())
            stretch4Widgets.setEnabled(true);
        else
            stretch4Widgets.setEnabled(false);

        drawer3dEnabled = findPreference(getString(R.string.key_drawer_3d_enabled));
        hqScrolling = findPreference(getString(R.string.key_hq_scrolling));
        scrollingWidgets = findPreference(getString(R.string.key_scrolling_widgets));
        keepInMemory = findPreference(getString(R.string.key_keep_in_memory));

        dockNumber = (ListPreference) findPreference(getString(R.string.key_dock_number));
        dockNumber.setOnPreferenceChangeListener(this);
        
        dockLooping = findPreference(getString(R.string.key_dock_looping));
        if (dockNumber.getValue().equals("1"))
            dockLooping.setEnabled(false);

        memoryPreset = (ListPreference) findPreference(getString(R.string.key_memory_preset));
        memoryPreset.setOnPreferenceChangeListener(this);
        enableScrollingCache = (CheckBoxPreference) findPreference(getString(R.string.key_enable_scrolling_cache));
        enableScrollingCache.setOnPreferenceChangeListener(this);
        scrollingCacheType = (ListPreference) findPreference(getString(R.string.key_scrolling_cache_type));
        scrollingCacheType.setOnPreferenceChangeListener(this);
        
        cacheAsNeeded = (CheckBoxPreference) findPreference(getString(R.string.key_cache_as_needed));
        clearCachesOnStop = (CheckBoxPreference) findPreference(getString(R.string.key_clear_caches_on_stop));
        preventFcs = (CheckBoxPreference) findPreference(getString(R.string.key_prevent_fcs));
        
        // Scrolling-cache rules are shared with onPreferenceChange. With the cache off, the type,
        // cache-as-needed, clear-on-stop and prevent-FC entries are all disabled. With it on, all
        // four are enabled except cache-as-needed, which the "light" type disables. Both copies of
        // these rules must change together.
        if (enableScrollingCache.isChecked()) {
            scrollingCacheType.setEnabled(true);
            if (scrollingCacheType.getValue().equals("light"))
                cacheAsNeeded.setEnabled(false);
            else
                cacheAsNeeded.setEnabled(true);
            clearCachesOnStop.setEnabled(true);
            preventFcs.setEnabled(true);
        } else {
            scrollingCacheType.setEnabled(false);
            cacheAsNeeded.setEnabled(false);
            clearCachesOnStop.setEnabled(false);
            preventFcs.setEnabled(false);
        }

        highlightColorFocused = findPreference(getString(R.string.key_highlight_color_focused));
        highlightColorPressed = findPreference(getString(R.string.key_highlight_color_pressed));

        // Locked installs lose the widget settings subscreen from the root, and only unlocked
        // installs get their skin lists filled at the end of onCreate.
        if (!Launcher.proUnlocked) {
            PreferenceScreen root = (PreferenceScreen) findPreference("pref_root");
            Preference lpwPref = findPreference(getString(R.string.key_lpwidget_settings));
            root.removePreference(lpwPref);
        }

        bookmarkGetThumbnails = findPreference(getString(R.string.key_bookmark_get_thumbnails));
        bookmarkUpdateThumbnails = findPreference(getString(R.string.key_bookmark_update_thumbnails));

        calendarWeekMonday = findPreference(getString(R.string.key_calendar_week_monday));

        twitterLogin = findPreference(getString(R.string.key_twitter_login));
        twitterApp = findPreference(getString(R.string.key_twitter_app));
        twitterClear = findPreference(getString(R.string.key_twitter_clear));
        facebookLogin = findPreference(getString(R.string.key_facebook_login));
        facebookClear = findPreference(getString(R.string.key_facebook_clear));
        friendsApp = findPreference(getString(R.string.key_friends_app));

        if (Launcher.proUnlocked)
            populateSkinPreferences();
        populateIconPackPreferences();
    }

    /**
     * Finishes the Twitter OAuth sign-in when a new intent carries the twitauth callback URI;
     * every other intent passes through untouched.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();

        if (uri != null && uri.toString().startsWith("launcherpro://twitauth")) {
            String verifier = uri.getQueryParameter("oauth_verifier");
            try {
                Twitter twitter = new TwitterFactory().getInstance();
                twitter.setOAuthConsumer(TwitterProvider.CONSUMER_KEY, TwitterProvider.CONSUMER_SECRET);

                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                // The request token pair is read back from preferences, where it must have been
                // saved before the browser step. Missing values become empty strings.
                String token = mPrefs.getString("twitter_requestToken", "");
                String secret = mPrefs.getString("twitter_requestTokenSecret", "");

                RequestToken reqToken = new RequestToken(token, secret);
                // Exchanges the request token and the verifier for an access token through
                // twitter4j. This is a network call made on the calling thread.
                AccessToken accessToken = twitter.getOAuthAccessToken(reqToken, verifier);

                if (accessToken != null) {
                    SharedPreferences.Editor e = mPrefs.edit();
                    e.putString("twitter_accessToken", accessToken.getToken());
                    e.putString("twitter_accessTokenSecret", accessToken.getTokenSecret());
                    e.commit();

                    Toast.makeText(LauncherPreferencesActivity.this,
                            "Twitter authentication was completed successfully.", Toast.LENGTH_LONG)
                            .show();

                    // Clear the stored tweets and force an update of both widgets.
                    ContentResolver r = getContentResolver();
                    // The always-true clause "1=1" deletes every stored tweet, so none remain from
                    // an earlier account. Notifying both URIs and starting the update service then
                    // reloads the widgets' data.
                    r.delete(TweetsContract.TWEETS_URI, "1=1", null);
                    r.notifyChange(TweetsContract.TWEETS_URI, null);
                    r.notifyChange(FriendsUpdateService.friendsUri, null);
                    startService(UpdateService.createUpdateIntent(this, true));
                } else {
                    Toast.makeText(LauncherPreferencesActivity.this,
                            "An unknown error occured while trying to verify your Twitter account.",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception, including a failed token exchange, ends here and is shown as a
                // toast with its message.
                e.printStackTrace();
                Toast.makeText(LauncherPreferencesActivity.this, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Every branch returns true, so the new value is always persisted. The branches only adjust
     * other entries or prompt for a restart.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == screenNumber) {
            preference.setSummary("Текущий: " + newValue);
            // Example: with default screen 5 and a new count of 3, the default is clamped to 3 and
            // the choices are rebuilt as 1 to 3. A parse failure skips this adjustment, but the
            // restart prompt below still shows.
            try {
                String screenS = (String) newValue;

                int newScreen = Integer.parseInt(screenS);
                int oldDefaultScreen = Integer.parseInt(defaultScreen.getValue());
                if (newScreen < oldDefaultScreen) {
                    defaultScreen.setValue(screenS);
                    defaultScreen.setSummary("Текущий: " + screenS);
                }
                CharSequence[] screens = buildNumberEntries(screenS);

                defaultScreen.setEntries(screens);
                defaultScreen.setEntryValues(screens);
            } catch (Exception e) {
            }
            
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == defaultScreen) {
            preference.setSummary("Текущий: " + newValue);
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == dockNumber) {
            if (newValue.equals("1"))
                dockLooping.setEnabled(false);
            else
                dockLooping.setEnabled(true);
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == memoryPreset) {
            // Each preset writes the whole scrolling-cache group. Setting values in code does not
            // call change listeners, so the enabled states are applied by hand to match the rules
            // above. "low" disables cache-as-needed without changing its check, "very_low" turns
            // the cache off and disables the rest while keeping their values, and an unknown
            // preset changes nothing.
            String newValueString = (String) newValue;
            if (newValueString.equals("high")) {
                enableScrollingCache.setChecked(true);
                scrollingCacheType.setEnabled(true);
                scrollingCacheType.setValue("normal");
                cacheAsNeeded.setEnabled(true);
                cacheAsNeeded.setChecked(false);
                clearCachesOnStop.setEnabled(true);
                clearCachesOnStop.setChecked(false);
                preventFcs.setEnabled(true);
                preventFcs.setChecked(false);
            } else if (newValueString.equals("medium")) {
                enableScrollingCache.setChecked(true);
                scrollingCacheType.setEnabled(true);
                scrollingCacheType.setValue("normal");
                cacheAsNeeded.setEnabled(true);
                cacheAsNeeded.setChecked(true);
                clearCachesOnStop.setEnabled(true);
                clearCachesOnStop.setChecked(false);
                preventFcs.setEnabled(true);
                preventFcs.setChecked(true);
            } else if (newValueString.equals("moderate")) {
                enableScrollingCache.setChecked(true);
                scrollingCacheType.setEnabled(true);
                scrollingCacheType.setValue("normal");
                cacheAsNeeded.setEnabled(true);
                cacheAsNeeded.setChecked(true);
                clearCachesOnStop.setEnabled(true);
                clearCachesOnStop.setChecked(true);
                preventFcs.setEnabled(true);
                preventFcs.setChecked(true);
            } else if (newValueString.equals("light")) {
                enableScrollingCache.setChecked(true);
                scrollingCacheType.setEnabled(true);
                scrollingCacheType.setValue("compressed");
                cacheAsNeeded.setEnabled(true);
                cacheAsNeeded.setChecked(true);
                clearCachesOnStop.setEnabled(true);
                clearCachesOnStop.setChecked(false);
                preventFcs.setEnabled(true);
                preventFcs.setChecked(true);
            } else if (newValueString.equals("low")) {
                enableScrollingCache.setChecked(true);
                scrollingCacheType.setEnabled(true);
                scrollingCacheType.setValue("light");
                cacheAsNeeded.setEnabled(false);
                clearCachesOnStop.setEnabled(true);
                clearCachesOnStop.setChecked(false);
                preventFcs.setEnabled(true);
                preventFcs.setChecked(false);
            } else if (newValueString.equals("very_low")) {
                enableScrollingCache.setChecked(false);
                scrollingCacheType.setEnabled(false);
                cacheAsNeeded.setEnabled(false);
                clearCachesOnStop.setEnabled(false);
                preventFcs.setEnabled(false);
            }
        } else if (preference == enableScrollingCache) {
            // Checkbox entries deliver a Boolean and list entries a String, which is what the
            // casts in these branches rely on.
            boolean newValueBoolean = (Boolean) newValue;
            if (newValueBoolean) {
                scrollingCacheType.setEnabled(true);
                if (scrollingCacheType.getValue().equals("light"))
                    cacheAsNeeded.setEnabled(false);
                else
                    cacheAsNeeded.setEnabled(true);
                clearCachesOnStop.setEnabled(true);
                preventFcs.setEnabled(true);
            } else {
                scrollingCacheType.setEnabled(false);
                cacheAsNeeded.setEnabled(false);
                clearCachesOnStop.setEnabled(false);
                preventFcs.setEnabled(false);
            }
        } else if (preference == scrollingCacheType) {
            String newValueString = (String) newValue;
            if (newValueString.equals("light"))
                cacheAsNeeded.setEnabled(false);
            else
                cacheAsNeeded.setEnabled(true);
        } else if (preference == dockBackground) {
            // Choosing "custom" opens the system image picker with request code 0, and
            // onActivityResult processes the image. If no picker exists, a toast shows, but
            // "custom" is still saved because true is returned.
            if (newValue.equals("custom")) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                try {
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else if (preference == gridRows) {
            // newValue is a Boolean here, so equals(true) compares it against the autoboxed TRUE.
            if (newValue.equals(true))
                stretch4Widgets.setEnabled(true);
            else
                stretch4Widgets.setEnabled(false);
        } else if (preference == homescreenGridColumns) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == homescreenGridRows) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        }

        return true;
    }

    /**
     * Each click is routed by identity checks against the cached fields. The super call at the end
     * runs for every preference, so default handling still happens after these branches.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == launcherRestart) {
            showRestartDialog("Подтверждение",
                    "LauncherPro будет перезапущен.\n\nПродолжить?");
        } else if (preference == launcherRestore) {

            // Restore defaults only asks for confirmation here; restoreOkListener carries out the
            // action.
            new AlertDialog.Builder(LauncherPreferencesActivity.this)
                    .setTitle("Подтверждение")
                    .setMessage(
                            "Восстановление умолчаний удалит все ваши настройки, "
                                    + "и восстановит стандартную конфигурацию.\n\nПродолжить?")
                    .setPositiveButton("Да", restoreOkListener)
                    .setNegativeButton("Нет", restoreCancelListener).show();
        } else if (preference == launcherVersion) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.homescreen.example/")));
        } else if (preference == hideLabels) {
            // These toggles only take effect after a restart, so a click just shows the shared
            // restart prompt.
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == gridRows) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == stretch4Widgets) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == drawer3dEnabled) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == hqScrolling) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == scrollingWidgets) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == keepInMemory) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == launcherBackup) {
            // The backup and restore-backup dialogs cannot be cancelled, so one of their two
            // buttons must be pressed. Each positive listener is handed this activity.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Внимание")
                    .setMessage("Из-за ограничений ОС Андроид, виджеты не будут сохранены.\n"
                            + "После восстановления виджеты нужно будет добавить вручную.\n\nПродолжить?")
                    .setCancelable(false)
                    .setPositiveButton("Да", new BackupClickListener(this, this))
                    .setNegativeButton("Нет", new BackupCancelListener(this));
            final AlertDialog alert = builder.create();
            alert.show();
        } else if (preference == launcherRestoreBackup) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Внимание")
                    .setMessage("Настройки рабочих столов будут восстановлены.\n\nПродолжить?")
                    .setCancelable(false)
                    .setPositiveButton("Да",
                            new RestoreBackupClickListener(this, this))
                    .setNegativeButton("Нет", new RestoreBackupCancelListener(this));
            final AlertDialog alert = builder.create();
            alert.show();
        } else if (preference == unlockPreference) {
            Intent intent = new Intent(LauncherPreferencesActivity.this, UnlockPlusActivity.class);
            startActivity(intent);
        } else if (preference == buyPreference) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.selmevex.launcherproplusunlocker"));
            startActivity(intent);
        } else if (preference == highlightColorFocused) {
            // The stored hex, or the literal default when none is saved, goes out as the "color"
            // extra. The picked value returns to onActivityResult under request code 10 or 11.
            Intent i = new Intent(LauncherPreferencesActivity.this, ColorPickerActivity.class);
            i.putExtra("color", preferences.getString(getString(R.string.key_highlight_color_focused), "ED6E00"));
            startActivityForResult(i, 10);
        } else if (preference == highlightColorPressed) {
            Intent i = new Intent(LauncherPreferencesActivity.this, ColorPickerActivity.class);
            i.putExtra("color", preferences.getString(getString(R.string.key_highlight_color_pressed), "EAA300"));
            startActivityForResult(i, 11);
        } else if (preference == hideDrawerApps) {
            startActivity(new Intent(LauncherPreferencesActivity.this, ExcludeActivity.class));
        } else if (preference == bookmarkGetThumbnails) {
            // Both thumbnail entries open the same ThumbnailMaker screen and differ only in the
            // boolean "update" extra.
            startActivity(new Intent(this, ThumbnailMaker.class).putExtra("update", false));
        } else if (preference == bookmarkUpdateThumbnails) {
            startActivity(new Intent(this, ThumbnailMaker.class).putExtra("update", true));
        } else if (preference == calendarWeekMonday) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        } else if (preference == twitterLogin) {
            Toast.makeText(LauncherPreferencesActivity.this,
                    "Аутентификация в Twitter...", Toast.LENGTH_SHORT).show();
            // The sign-in work runs on a new thread rather than the UI thread; only the toast is
            // shown from here.
            new Thread(new TwitterAuthRunnable(this)).start();
        } else if (preference == twitterApp) {
            // AppList results come back to onActivityResult, where code 1 stores the Twitter app
            // and code 2 the friends app.
            startActivityForResult(new Intent(this, AppList.class), 1);
        } else if (preference == twitterClear) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Внимание")
                    .setMessage("Удалить кэш Twitter из LauncherPro. Продолжить?")
                    .setCancelable(false)
                    .setPositiveButton("Да", new ClearTwitterCacheListener(this))
                    .setNegativeButton("Нет", new NoOpClickListener(this));
            final AlertDialog alert = builder.create();
            alert.show();
        } else if (preference == friendsApp) {
            startActivityForResult(new Intent(this, AppList.class), 2);
        } else if (preference == facebookLogin) {
            // Each click replaces any earlier Facebook object. A logout failure is only logged, so
            // authorize still runs. Request code 21 routes the login result through
            // onActivityResult to authorizeCallback.
            facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
            
            try {
            facebook.logout(this);
            } catch (Exception e) {
                Log.v("LauncherPrefs","ошибка:"+e.getMessage());
            }
            facebook.authorize(this, new String[] {"publish_stream",
                    "read_stream", "offline_access"}, 21, new FacebookLoginListener(this,facebook));
        } else if (preference == facebookClear) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Внимание")
                    .setMessage("Удалить кэш Facebook из LauncherPro. Продолжить?")
                    .setCancelable(false)
                    .setPositiveButton("Да", new ClearFacebookCacheListener(this))
                    .setNegativeButton("Нет", new DialogCancelListener(this));
            final AlertDialog alert = builder.create();

            alert.show();
        } else if (preference == homescreenGridAutofit) {
            showRestartDialog("Необходим перезапуск",
                    "Изменения вступят в силу после перезапуска LauncherPro.\n\nПерезапустить сейчас?");
        }
        // Returning the superclass result keeps the framework's own click handling for every
        // entry, including those matched above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}

/*
 * Robolectric tests of the preference screen, checking what it writes to shared preferences and
 * providers and which activities, services, dialogs and toasts it starts. Each test builds the
 * screen with open(), which keeps the controller so a later step can send the same instance a new
 * intent. Steps are driven through click() or by calling a preference's change listener directly.
 * Launcher.proUnlocked is static and is read when the screen is built, so tests set it before
 * open() and the @After method puts it back to false so it does not carry into later tests.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;

import com.selmevex.launcher.facebookwidget.CommentColumns;
import com.selmevex.launcher.facebookwidget.FacebookUpdateService;
import com.selmevex.launcher.facebookwidget.StatusColumns;
import com.selmevex.launcher.facebookwidget.UserColumns;
import com.selmevex.launcher.friendswidget.FriendsUpdateService;
import com.selmevex.launcher.stubs.TwitterServer;
import com.selmevex.launcher.twitterwidget.TweetsContract;
import com.selmevex.launcher.twitterwidget.TwitterProvider;
import com.selmevex.launcher.twitterwidget.UsersContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced by each open(); the Twitter login test uses it to deliver the callback intent to
     * the activity it already opened.
     */
    private ActivityController<LauncherPreferencesActivity> controller;

    /**
     * setup() runs the activity through create, start and resume, so its preferences are in place
     * when this returns.
     */
    private LauncherPreferencesActivity open() {
        controller = Robolectric.buildActivity(LauncherPreferencesActivity.class).setup();
        return controller.get();
    }

    /**
     * Returns null when the key is not on the current screen, which the gating test checks for.
     */
    private static Preference find(LauncherPreferencesActivity settings, String key) {
        return settings.findPreference(key);
    }

    /** Clicks a preference as the screen does and presses the dialog's button. */
    private static void click(LauncherPreferencesActivity settings, String key, int button) {
        // Passing the root screen makes the activity's own click handling run as for a user tap. A
        // button of 0 means the click opens no dialog or it is left open; otherwise it is a
        // DialogInterface button constant, such as BUTTON_POSITIVE (-1), pressed on the newest
        // dialog.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), find(settings, key));
        if (button != 0) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            // Work posted by the button's handler runs only when the main looper is idled, so
            // callers can assert straight after.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void lock() {
        // Static, so without this reset a test that unlocks would change the screens built by
        // later tests.
        Launcher.proUnlocked = false;
    }

    @Test
    public void plusGatesTheWidgetSettingsAndTheBuyEntries() {
        LauncherPreferencesActivity settings = open();
        // Locked: the widget settings are absent while the unlock and buy entries are shown.
        assertNull(find(settings, "key_lpwidget_settings"));
        assertNotNull(find(settings, "key_lpp_unlock"));
        assertNotNull(find(settings, "key_lpp_buy"));
        assertEquals("LauncherPro 1.0", find(settings, "key_launcher_version").getTitle());
        // The unlock entry opens no dialog; it starts UnlockPlusActivity, read back from the
        // shadow's queue.
        click(settings, "key_lpp_unlock", 0);
        assertEquals(UnlockPlusActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The first instance is not refreshed, so a second screen is built after the flag changes.
        Launcher.proUnlocked = true;
        settings = open();
        assertNotNull(find(settings, "key_lpwidget_settings"));
        assertNull(find(settings, "key_lpp_unlock"));
        assertNull(find(settings, "key_lpp_buy"));
        ListPreference skins = (ListPreference) find(settings, "key_twitter_skin");
        assertEquals("default", skins.getEntryValues()[0]);
    }

    @Test
    public void restoreDefaultsClearsTheSettings() {
        LauncherPreferencesActivity settings = open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // commit() writes synchronously, so the value is in place before the dialog is answered.
        prefs.edit().putString("key_screen_number", "6").commit();
        // Cancelling the confirmation must leave the value as it was; only the positive button
        // clears it.
        click(settings, "key_launcher_restore", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("6", prefs.getString("key_screen_number", null));
        click(settings, "key_launcher_restore", AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefs.contains("key_screen_number"));
        // After clearing, a second dialog with the restart title is shown, so the latest one is
        // read rather than the confirmation.
        assertEquals("Необходим перезапуск", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void backupThenRestoreBringsAFileBack() throws Exception {
        // The device's file system: the launcher's data folder, and its own folder on the memory
        // card that no other app reads.
        File data = new File("/data/data/com.selmevex.launcher/shared_prefs");
        // mkdirs succeeds whether or not the folder is there, so the writer below can always
        // create the file.
        data.mkdirs();
        File file = new File(data, "settings.xml");
        LauncherPreferencesActivity settings = open();
        // The backup keeps paths relative to the data folder, as the check for
        // shared_prefs/settings.xml inside it shows.
        File backup = new File(settings.getExternalFilesDir(null), "launcherpro_backup");
        try {
            try (FileWriter w = new FileWriter(file)) {
                w.write("<map />");
            }
            click(settings, "key_launcher_backup", AlertDialog.BUTTON_POSITIVE);
            assertTrue(new File(backup, "shared_prefs/settings.xml").exists());
            // Removing the original proves the file read back afterwards came from the backup.
            file.delete();
            click(settings, "key_launcher_restore_backup", AlertDialog.BUTTON_POSITIVE);
            assertEquals("<map />", new String(Files.readAllBytes(file.toPath())));
            assertEquals("Выполнено!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            // Runs even when an assertion fails, so neither tree is left for the next test.
            settings.deleteRecursively(new File("/data/data/com.selmevex.launcher"));
            settings.deleteRecursively(backup);
        }
    }

    @Test
    public void lowPresetSetsAndDisablesItsDependants() {
        LauncherPreferencesActivity settings = open();
        ListPreference preset = (ListPreference) find(settings, "key_memory_preset");
        // Calling the listener skips the list dialog; it applies the preset's values to the
        // dependent preferences.
        preset.getOnPreferenceChangeListener().onPreferenceChange(preset, "low");
        assertTrue(((CheckBoxPreference) find(settings, "key_enable_scrolling_cache")).isChecked());
        assertEquals("light", ((ListPreference) find(settings, "key_scrolling_cache_type")).getValue());
        // The low preset turns the scrolling cache on with type light, disables cache-as-needed,
        // and leaves prevent-fcs unchecked but still enabled.
        assertFalse(find(settings, "key_cache_as_needed").isEnabled());
        assertFalse(((CheckBoxPreference) find(settings, "key_prevent_fcs")).isChecked());
        assertTrue(find(settings, "key_prevent_fcs").isEnabled());
        // The type is also in shared preferences, not only on the widget.
        assertEquals("light", PreferenceManager.getDefaultSharedPreferences(settings).getString("key_scrolling_cache_type", null));
    }

    @Test
    public void aPickedDockImageIsSavedForBothOrientations() throws Exception {
        // Makes the "media" authority resolve to the test's MediaProvider, so MediaStore inserts
        // and queries reach it.
        Robolectric.setupContentProvider(com.selmevex.launcher.stubs.MediaProvider.class, "media");
        LauncherPreferencesActivity settings = open();
        File png = new File(settings.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 100 by 20 PNG, so decoding the picked image succeeds.
            Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, png.getPath());
        // The Uri of the new row is what the picker's result carries.
        Uri picked = settings.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        ListPreference background = (ListPreference) find(settings, "key_dock_background");
        // Choosing custom starts the image picker for a result instead of only storing the value.
        background.getOnPreferenceChangeListener().onPreferenceChange(background, "custom");
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Delivers RESULT_OK with the row's Uri to the activity's onActivityResult.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // One non-empty file is written for each orientation from the one picked image.
        assertTrue(settings.getFileStreamPath("dock_custom_background_portrait.png").length() > 0);
        assertTrue(settings.getFileStreamPath("dock_custom_background_landscape.png").length() > 0);
        // On success the list value stays custom.
        assertEquals("custom", background.getValue());
    }

    @Test
    public void aPickedColourIsStoredAndUsed() {
        LauncherPreferencesActivity settings = open();
        click(settings, "key_highlight_color_pressed", 0);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The picker is started with the current colour as a hex string without a hash, here
        // EAA300.
        assertEquals("EAA300", pick.getStringExtra("color"));
        // Built from the very intent the screen started, so it sees the same extras.
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.color_hex)).setText("00FF00");
        picker.findViewById(R.id.color_ok).performClick();
        // Passes the picker's result code and intent back, as the system would.
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("00FF00", PreferenceManager.getDefaultSharedPreferences(settings).getString("key_highlight_color_pressed", null));
        // The hex 00FF00 becomes Color.GREEN, 0xFF00FF00, so the stored text is parsed with full
        // alpha and also set on Launcher's static field.
        assertEquals(Color.GREEN, Launcher.pressedHighlightColor);
    }

    @Test
    public void twitterLoginThroughTheStandInStoresTheTokens() throws Exception {
        TwitterServer server = TwitterServer.start();
        // browserUserId picks the user the server's authorize page signs in.
        server.browserUserId = server.addUser("me", "Me");
        // Registers TwitterProvider under the authority the app uses.
        Robolectric.setupContentProvider(TwitterProvider.class, "com.selmevex.launcher.twitter");
        Launcher.proUnlocked = true;
        LauncherPreferencesActivity settings = open();
        click(settings, "key_twitter_login", 0);
        Intent browser = null;
        // The login request runs off the main thread, so the browser intent is polled for up to
        // 200 times 50 ms, ten seconds.
        for (int i = 0; i < 200 && browser == null; i++) {
            Thread.sleep(50);
            browser = shadowOf(settings).getNextStartedActivity();
        }
        // The browser: the authorize page sends it back to the callback.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // With redirects off, the Location header holds the callback Uri instead of being
        // followed.
        page.setInstanceFollowRedirects(false);
        Uri callback = Uri.parse(page.getHeaderField("Location"));
        // Delivers the callback as a VIEW intent to the same activity through the kept controller.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, callback));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The stored access token starts with the signed-in user's id and a dash.
        assertTrue(prefs.getString("twitter_accessToken", "").startsWith(server.browserUserId + "-"));
        // A successful login starts UpdateService.
        assertEquals(UpdateService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void clearingTwitterEmptiesTheCache() throws Exception {
        Robolectric.setupContentProvider(TwitterProvider.class, "com.selmevex.launcher.twitter");
        Launcher.proUnlocked = true;
        LauncherPreferencesActivity settings = open();
        android.content.ContentValues tweet = new android.content.ContentValues();
        tweet.put("text", "hello");
        // One tweet and one user row, so both tables are non-empty before clearing.
        settings.getContentResolver().insert(TweetsContract.TWEETS_URI, tweet);
        android.content.ContentValues user = new android.content.ContentValues();
        user.put("userId", 7L);
        settings.getContentResolver().insert(UsersContract.USERS_URI, user);
        // The positive button confirms; the counts below show both tables were emptied.
        click(settings, "key_twitter_clear", AlertDialog.BUTTON_POSITIVE);
        Cursor c = settings.getContentResolver().query(TweetsContract.TWEETS_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        c = settings.getContentResolver().query(UsersContract.USERS_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        assertEquals("Кэш Twitter очищен", ShadowToast.getTextOfLatestToast());
    }

    /** A row in each of the three Facebook tables, as a sync leaves them. */
    private static void cacheFacebookRows(ContentResolver resolver) {
        // The same values are reused for the comment row, so it also carries postId 200_1 next to
        // its commentId.
        ContentValues row = new ContentValues();
        row.put("postId", "200_1");
        resolver.insert(StatusColumns.CONTENT_URI, row);
        row.put("commentId", "200_1_1");
        resolver.insert(CommentColumns.CONTENT_URI, row);
        ContentValues user = new ContentValues();
        user.put("userId", "200");
        resolver.insert(UserColumns.CONTENT_URI, user);
    }

    private static void assertFacebookCacheEmptied(ContentResolver resolver) {
        // The table's Uri is the assertion message, so a failure names the table still holding
        // rows.
        for (Uri table : new Uri[] {StatusColumns.CONTENT_URI, CommentColumns.CONTENT_URI, UserColumns.CONTENT_URI}) {
            Cursor c = resolver.query(table, null, null, null, null);
            assertEquals(table.toString(), 0, c.getCount());
            c.close();
        }
        // Emptying the tables must also notify observers of FriendsUpdateService.friendsUri.
        assertTrue(shadowOf(resolver).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(FriendsUpdateService.friendsUri)));
    }

    @Test
    public void facebookLoginStoresATokenAndStartsTheSync() {
        Launcher.proUnlocked = true;
        LauncherPreferencesActivity settings = open();
        // Rows are cached first so the test can see that logging in empties them.
        cacheFacebookRows(settings.getContentResolver());
        click(settings, "key_facebook_login", 0);
        // The SDK's sign-in screen, whose result comes back to the settings screen.
        ShadowActivity.IntentForResult signIn = shadowOf(settings).getNextStartedActivityForResult();
        // The sign-in screen must be started with request code 21.
        assertEquals(21, signIn.requestCode);
        // Builds the SDK's LoginActivity from the started intent and hands its result straight
        // back to the settings screen.
        Activity screen = Robolectric.buildActivity(com.facebook.LoginActivity.class, signIn.intent).setup().get();
        shadowOf(settings).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        String token = PreferenceManager.getDefaultSharedPreferences(settings).getString("facebookAccessToken", "");
        // The stored token is the access_token extra from the sign-in result, and it must not be
        // empty.
        assertEquals(shadowOf(screen).getResultIntent().getStringExtra("access_token"), token);
        assertFalse(token.isEmpty());
        assertFacebookCacheEmptied(settings.getContentResolver());
        assertEquals(FacebookUpdateService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
        assertEquals("Аутентификация в Facebook завершена.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingFacebookEmptiesTheCache() {
        Launcher.proUnlocked = true;
        LauncherPreferencesActivity settings = open();
        cacheFacebookRows(settings.getContentResolver());
        // The positive button confirms; emptying matches what a new login does.
        click(settings, "key_facebook_clear", AlertDialog.BUTTON_POSITIVE);
        assertFacebookCacheEmptied(settings.getContentResolver());
        assertEquals("Кэш Facebook очищен", ShadowToast.getTextOfLatestToast());
    }
}

package com.selmevex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.LiveFolders;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selmevex.launcher.facebookwidget.FacebookUpdateService;
import com.selmevex.launcher.facebookwidget.StatusColumns;
import com.selmevex.launcher.friendswidget.FriendsUpdateService;
import com.selmevex.launcher.stubs.BrowserBookmarksProvider;
import com.selmevex.launcher.stubs.CalendarProvider;
import com.selmevex.launcher.stubs.CallLogProvider;
import com.selmevex.launcher.stubs.ContactsProvider;
import com.selmevex.launcher.stubs.GmailProvider;
import com.selmevex.launcher.stubs.GraphStandIn;
import com.selmevex.launcher.stubs.LiveFolderProvider;
import com.selmevex.launcher.stubs.SmsProvider;
import com.selmevex.launcher.stubs.TwitterServer;
import com.selmevex.launcher.twitterwidget.TwitterProvider;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start runner, not a test: it plays the device's part. It starts the Launcher as a device
 * starts its home screen, saves a PNG of the screen (target/launcher.png) and prints the visible
 * views with their texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        // People widget: the contacts provider with two contacts, and a widget of all contacts.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : new String[] { "Анна", "Борис" }) {
            ContentValues contact = new ContentValues();
            contact.put("display_name", name);
            contact.put("lookup", name);
            resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
        }
        ContentValues people = new ContentValues();
        people.put("itemType", 2000);
        people.put("intent", new Intent().putExtra("group", -100).toUri(0));
        people.put("container", ItemInfo.CONTAINER_DESKTOP);
        people.put("spanX", 4);
        people.put("spanY", 4);
        resolver.insert(FavoritesUris.favoritesNotifyUri, people);
        // Calendar widget: the device's clock set to the real time (here it starts at 1970), the
        // calendar provider with an event now, and a calendar widget on the second screen.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        ContentValues event = new ContentValues();
        event.put("title", "Встреча");
        event.put("dtstart", System.currentTimeMillis());
        event.put("dtend", System.currentTimeMillis() + 3600000);
        resolver.insert(Uri.parse("content://com.android.calendar/events"), event);
        ContentValues calendar = new ContentValues();
        calendar.put("itemType", 2002);
        calendar.put("intent", new Intent().putExtra("style", 1).toUri(0));
        calendar.put("container", ItemInfo.CONTAINER_DESKTOP);
        calendar.put("screen", 1);
        calendar.put("spanX", 4);
        calendar.put("spanY", 4);
        resolver.insert(FavoritesUris.favoritesNotifyUri, calendar);
        // App drawer: two installed apps.
        for (String app : new String[] { "Карты", "Браузер" }) {
            ComponentName component = new ComponentName("org.example." + app.hashCode(), "org.example.Main");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = app;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        // Each AsyncTask then runs inline on the thread that executes it, not on a background
        // executor as on a device, so the loaders' tasks have finished by the time of the joins
        // and looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Bookmarks widget: the browser's bookmarks provider, holding the device's bookmarks.
        Robolectric.setupContentProvider(BrowserBookmarksProvider.class, "browser");
        for (String url : new String[] {"http://ya.ru/", "http://ru.wikipedia.org/"}) {
            ContentValues bookmark = new ContentValues();
            bookmark.put("url", url);
            bookmark.put("title", url);
            bookmark.put("bookmark", 1);
            resolver.insert(Browser.BOOKMARKS_URI, bookmark);
        }
        // SMS widget: the phone's SMS store, with two received messages, one of them from Анна.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        for (String[] sms : new String[][] {{"+79001112233", "Привет! Как дела?"}, {"+79004445566", "Встреча в 15:00"}}) {
            ContentValues values = new ContentValues();
            values.put("address", sms[0]);
            values.put("body", sms[1]);
            resolver.insert(Uri.parse("content://sms/inbox"), values);
        }
        ContentValues phone = new ContentValues();
        phone.put("raw_contact_id", 1);
        phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", "+79004445566");
        resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
        ContentValues smsWidget = new ContentValues();
        smsWidget.put("itemType", 2003);
        smsWidget.put("intent", new Intent().putExtra("style", 1).toUri(0));
        smsWidget.put("container", ItemInfo.CONTAINER_DESKTOP);
        smsWidget.put("screen", 2);
        smsWidget.put("spanX", 4);
        smsWidget.put("spanY", 2);
        resolver.insert(FavoritesUris.favoritesNotifyUri, smsWidget);
        // Twitter: the stand-in server with a friend's tweet, the signed-in account's token, a forced
        // sync as the widget's refresh starts it, and the widget on screen 6 (the live folder has screen 5).
        TwitterServer twitter = TwitterServer.start();
        Robolectric.setupContentProvider(TwitterProvider.class, "com.selmevex.launcher.twitter");
        String[] twitterToken = twitter.accessToken(twitter.addUser("anna", "Анна"));
        twitter.addStatus(twitter.addUser("boris", "Борис"), "Привет из Twitter!", 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("twitter_accessToken", twitterToken[0]).putString("twitter_accessTokenSecret", twitterToken[1]).commit();
        Service twitterSync = Robolectric.buildService(UpdateService.class,
                UpdateService.createUpdateIntent(RuntimeEnvironment.getApplication(), true)).create().startCommand(0, 1).get();
        // Waits at most 100 × 50 ms = 5 s for the sync to stop itself; past that, the run goes on
        // with whatever the sync has stored by then.
        for (int i = 0; i < 100 && !shadowOf(twitterSync).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        ContentValues twitterWidget = new ContentValues();
        twitterWidget.put("itemType", 2004);
        twitterWidget.put("intent", new Intent().putExtra("style", 1).toUri(0));
        twitterWidget.put("container", ItemInfo.CONTAINER_DESKTOP);
        twitterWidget.put("screen", 6);
        twitterWidget.put("spanX", 4);
        twitterWidget.put("spanY", 4);
        resolver.insert(FavoritesUris.favoritesNotifyUri, twitterWidget);
        // Live folder: another app's live-folder source with two rows, and its folder on the sixth screen.
        Robolectric.setupContentProvider(LiveFolderProvider.class, "livefolders");
        for (String name : new String[] { "Анна", "Борис" }) {
            ContentValues row = new ContentValues();
            row.put(LiveFolders.NAME, name);
            resolver.insert(Uri.parse("content://livefolders/items"), row);
        }
        ContentValues liveFolder = new ContentValues();
        liveFolder.put("itemType", 3);
        liveFolder.put("title", "Друзья");
        liveFolder.put("uri", "content://livefolders/items");
        liveFolder.put("intent", new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://com.android.contacts/contacts")).toUri(0));
        liveFolder.put("displayMode", LiveFolders.DISPLAY_MODE_LIST);
        liveFolder.put("container", ItemInfo.CONTAINER_DESKTOP);
        liveFolder.put("screen", 5);
        resolver.insert(FavoritesUris.favoritesNotifyUri, liveFolder);
        // Facebook: the Graph stand-in, reached by the code's http://graph.facebook.com/ URLs, with a
        // friend's post; the signed-in account's token; the widget's alarm sync; the widget on screen 3.
        GraphStandIn graph = new GraphStandIn("100", "Анна");
        graph.useAsGraphHost();
        graph.addUser("200", "Борис");
        graph.addPost("200", "100", "status", "С днём рождения!", null, null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("facebookAccessToken", "token-of-anna").commit();
        Robolectric.buildService(FacebookUpdateService.class,
                FacebookUpdateService.createUpdateIntent(RuntimeEnvironment.getApplication(), false)).create().startCommand(0, 1);
        // Same 5 s bound, but here the wait ends once the status table holds a row, not when the
        // service stops itself.
        for (int i = 0; i < 100 && resolver.query(StatusColumns.CONTENT_URI, null, null, null, null).getCount() == 0; i++) {
            Thread.sleep(50);
        }
        ContentValues facebook = new ContentValues();
        facebook.put("itemType", 2005);
        facebook.put("intent", new Intent().putExtra("style", 1).toUri(0));
        facebook.put("container", ItemInfo.CONTAINER_DESKTOP);
        facebook.put("screen", 3);
        facebook.put("spanX", 4);
        facebook.put("spanY", 4);
        resolver.insert(FavoritesUris.favoritesNotifyUri, facebook);
        // Mail widget: the mail app's provider with an inbox, its account, and the widget on screen 4.
        Robolectric.setupContentProvider(GmailProvider.class, "gmail-ls");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("anna@example.com", "com.google"));
        String[][] mails = { { "Встреча", "\"Борис\" <boris@example.com>", "Завтра в десять?", "^u" }, { "Счёт", "shop@example.com", "Ваш счёт готов", "^i" } };
        for (int i = 0; i < mails.length; i++) {
            ContentValues mail = new ContentValues();
            mail.put("conversation_id", i + 1);
            mail.put("subject", mails[i][0]);
            mail.put("fromAddress", mails[i][1]);
            mail.put("body", mails[i][2]);
            mail.put("dateReceivedMs", System.currentTimeMillis() - i * 3600000L);
            Uri uri = resolver.insert(Uri.parse("content://gmail-ls/messages/anna@example.com"), mail);
            resolver.insert(Uri.withAppendedPath(uri, "labels/^i"), null);
            resolver.insert(Uri.withAppendedPath(uri, "labels/" + mails[i][3]), null);
        }
        ContentValues widget = new ContentValues();
        widget.put("itemType", 2007);
        widget.put("intent", new Intent().putExtra("account", "anna@example.com").toUri(0));
        widget.put("container", ItemInfo.CONTAINER_DESKTOP);
        widget.put("screen", 4);
        widget.put("spanX", 4);
        widget.put("spanY", 4);
        resolver.insert(FavoritesUris.favoritesNotifyUri, widget);
        // Friends widget: the widget's alarm update (Twitter and Facebook, from the stand-ins above),
        // and the widget on screen 7.
        Service friendsUpdate = Robolectric.buildService(FriendsUpdateService.class,
                FriendsUpdateService.createIntent(RuntimeEnvironment.getApplication(), false)).create().startCommand(0, 1).get();
        for (int i = 0; i < 100 && !shadowOf(friendsUpdate).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        ContentValues friends = new ContentValues();
        friends.put("itemType", 2006);
        friends.put("intent", new Intent().putExtra("style", 1).toUri(0));
        friends.put("container", ItemInfo.CONTAINER_DESKTOP);
        friends.put("screen", 7);
        friends.put("spanX", 4);
        friends.put("spanY", 4);
        resolver.insert(FavoritesUris.favoritesNotifyUri, friends);
        // The user's settings: one home screen for each widget shown here.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_screen_number", "8").commit();
        // Dock: the call log with a missed call, for the dock's missed-calls popup.
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        ContentValues call = new ContentValues();
        call.put("number", "+79001234567");
        call.put("type", CallLog.Calls.MISSED_TYPE);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Launcher.model.loaderThread.join();
        Launcher.model.applicationsLoaderThread.join();
        // In Robolectric's paused looper mode, work posted to the main thread runs only when the
        // looper is idled, whereas a device's main looper runs it unprompted.
        shadowOf(Looper.getMainLooper()).idle();
        // SMS widget: the launcher's load and the widget's queries answer on the main thread.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            launcher.getWorkspace().getChildAt(i).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
        View root = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/launcher.png");
        print(root, "");
        System.out.println("Screens: " + launcher.getWorkspace().getChildCount() + ", showing screen "
                + (launcher.getWorkspace().getCurrentScreen() + 1));
        graph.stop();
        Adapter apps = ((GridView) launcher.getAllAppsView()).getAdapter();
        StringBuilder drawer = new StringBuilder("App drawer (the handle at the bottom opens it):");
        for (int i = 0; i < apps.getCount(); i++) {
            drawer.append(" \"").append(((ShortcutInfo) apps.getItem(i)).title).append('"');
        }
        System.out.println(drawer);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            // an id without a resource name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

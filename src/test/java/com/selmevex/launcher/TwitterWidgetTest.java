/*
 * Robolectric tests of the Twitter widget against a local TwitterServer. setUp starts it,
 * registers TwitterProvider, adds two users and stores the first user's token pair in default
 * preferences, so the widget and UpdateService work as signed in. Each test adds the widget with
 * HomeScreenItemsTest.addLauncherWidget, then syncs or inserts tweets and waits with the
 * looper-idling waitFor until the list shows them.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevex.launcher.stubs.TwitterServer;
import com.selmevex.launcher.twitterwidget.TweetsContract;
import com.selmevex.launcher.twitterwidget.TwitterProvider;
import com.selmevex.launcher.twitterwidget.TwitterUpdateActivity;
import com.selmevex.launcher.twitterwidget.TwitterWidget;
import com.selmevex.launcher.twitterwidget.WidgetChooserActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TwitterWidgetTest {
    private TwitterServer server;
    private long me;
    private long alice;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        server = TwitterServer.start();
        Robolectric.setupContentProvider(TwitterProvider.class, "com.selmevex.launcher.twitter");
        me = server.addUser("me", "Me");
        alice = server.addUser("alice", "Alice");
        // Index 0 is the access token and index 1 its secret.
        String[] token = server.accessToken(me);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("twitter_accessToken", token[0]).putString("twitter_accessTokenSecret", token[1]).commit();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms, six seconds in all, idling the main looper each time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Add menu, launcher widgets, row 4 (Twitter); the chooser's answer is handed to the Launcher. */
    private TwitterWidget addWidget() throws Exception {
        launcher = HomeScreenItemsTest.start();
        return (TwitterWidget) HomeScreenItemsTest.addLauncherWidget(launcher, 4, WidgetChooserActivity.class);
    }

    private static String firstRow(ListView list) {
        // Null for an empty list, so the waits compare with the literal first and never
        // dereference it.
        return list.getCount() == 0 ? null
                : ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.body)).getText().toString();
    }

    @Test
    public void refreshSyncsTweetsMentionsAndMessagesIntoTheirTabs() throws Exception {
        // One plain status, one mention of me and one direct message, one for each tab.
        server.addStatus(alice, "hello world", 0);
        server.addStatus(alice, "@me are you there?", 0);
        server.addDirectMessage(alice, me, "a secret");
        TwitterWidget widget = addWidget();
        ListView list = (ListView) widget.findViewById(R.id.content_view);

        widget.findViewById(R.id.refresh_button).performClick();
        // Refresh asks for a forced sync by starting a service; the test then runs UpdateService
        // itself with that intent.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(sync.getBooleanExtra("force", false));
        Service service = Robolectric.buildService(UpdateService.class, sync).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        // While the sync runs, the refresh label shows the loading text with a leading space; it
        // is cleared once the service stops itself and the list is filled.
        assertEquals(" Загрузка...", ((TextView) widget.findViewById(R.id.refresh_icon)).getText().toString());
        waitFor(() -> shadowOf(service).isStoppedBySelf() && "hello world".equals(firstRow(list)));
        assertEquals("", ((TextView) widget.findViewById(R.id.refresh_icon)).getText().toString());

        // Each tab button swaps the list to its own rows.
        widget.findViewById(R.id.replies_button).performClick();
        assertEquals("@me are you there?", firstRow(list));
        widget.findViewById(R.id.messages_button).performClick();
        assertEquals("a secret", firstRow(list));
    }

    @Test
    public void aNewTweetShowsAndTappingItOffersReplyMessageAndRetweet() throws Exception {
        TwitterWidget widget = addWidget();
        ListView list = (ListView) widget.findViewById(R.id.content_view);
        ContentValues tweet = new ContentValues();
        tweet.put("type", 1);
        tweet.put("tweetId", 77L);
        tweet.put("timestamp", 1000L);
        tweet.put("userScreenName", "alice");
        tweet.put("userId", alice);
        tweet.put("text", "lunch?");
        // stored and announced as a sync does
        RuntimeEnvironment.getApplication().getContentResolver().insert(TweetsContract.TWEETS_URI, tweet);
        // The widget reloads on the change notification; the insert alone is not relied on.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(TweetsContract.TWEETS_URI, null);
        waitFor(() -> "lunch?".equals(firstRow(list)));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog actions = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Tapping a tweet offers three actions; item 1 opens TwitterUpdateActivity with type 3 and
        // alice's id as recipient.
        assertEquals(3, actions.getListView().getCount());
        actions.getListView().performItemClick(null, 1, 1);
        Intent dm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TwitterUpdateActivity.class.getName(), dm.getComponent().getClassName());
        assertEquals(3, dm.getIntExtra("type", 0));
        assertEquals(alice, dm.getLongExtra("recipient", 0));

        // The header opens the Twitter app chosen in the settings.
        Intent app = new Intent(Intent.ACTION_MAIN).setClassName("org.example.twitter", "org.example.twitter.Main");
        // The chosen app is stored as an intent Uri string under the settings key; the header
        // click starts it.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putString(launcher.getString(R.string.key_twitter_intent), app.toUri(Intent.URI_INTENT_SCHEME)).commit();
        widget.findViewById(R.id.header_title).performClick();
        assertEquals("org.example.twitter.Main",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the widget that mixes Twitter and Facebook content, against a local
 * TwitterServer and GraphStandIn. setUp creates users on both, stores the Facebook token and the
 * Twitter token pair in default preferences, and the tests then add the widget through the
 * Launcher. The update test checks the merged home list ordered by time, the wall list and the
 * stored direct message; the compose tests check that a status reaches one or both services; the
 * last test checks what tapping a tweet row or a post row opens. Background work is awaited with
 * HomeScreenItemsTest.waitFor.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevex.launcher.facebookwidget.FacebookPostActivity;
import com.selmevex.launcher.facebookwidget.StatusColumns;
import com.selmevex.launcher.friendswidget.FriendsUpdateActivity;
import com.selmevex.launcher.friendswidget.FriendsUpdateService;
import com.selmevex.launcher.friendswidget.FriendsWidget;
import com.selmevex.launcher.friendswidget.WidgetChooserActivity;
import com.selmevex.launcher.stubs.GraphStandIn;
import com.selmevex.launcher.stubs.TwitterServer;
import com.selmevex.launcher.twitterwidget.TweetsContract;
import com.selmevex.launcher.twitterwidget.TwitterUpdateActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendsWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private GraphStandIn graph;
    private TwitterServer twitter;
    /**
     * User ids returned by TwitterServer.addUser, used to post as that user and to address
     * messages.
     */
    private long alice;
    private long me;

    @Before
    public void setUp() throws Exception {
        graph = new GraphStandIn("100", "Анна");
        graph.addUser("200", "Борис");
        graph.useAsGraphHost();
        twitter = TwitterServer.start();
        me = twitter.addUser("me", "Me");
        alice = twitter.addUser("alice", "Alice");
        // token[0] is the access token and token[1] its secret, stored under separate preference
        // keys.
        String[] token = twitter.accessToken(me);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("facebookAccessToken", "token-of-anna")
                .putString("twitter_accessToken", token[0]).putString("twitter_accessTokenSecret", token[1]).commit();
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    /** Adds the widget through the Add menu: launcher widgets, row 6, the chooser's style. */
    private static FriendsWidget addWidget() throws Exception {
        // Row 6 of the launcher-widget list, completed through this package's own
        // WidgetChooserActivity.
        return (FriendsWidget) HomeScreenItemsTest.addLauncherWidget(HomeScreenItemsTest.start(), 6, WidgetChooserActivity.class);
    }

    /** The rows on show, as "sender: text". */
    private static String rows(ListView list) {
        // Each row adds "user: body" and a ';', so three rows give three ';'-terminated entries
        // and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.user)).getText()).append(": ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.body)).getText()).append(';');
        }
        return sb.toString();
    }

    private static String twitterDate(long time) {
        // The pattern of Twitter's created_at field; Locale.US keeps weekday and month names in
        // English and UTC fixes the offset, whatever the JVM defaults are.
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    @Test
    public void afterAnUpdateTheTimelineMixesHomeTweetsAndFeedPostsNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        // Tweets one hour before, one hour after and two hours before the current time give the
        // timeline a fixed order around the Facebook post.
        twitter.addStatus(alice, "Старый твит", 0).put("created_at", twitterDate(now - 3600000));
        twitter.addStatus(alice, "Новый твит", 0).put("created_at", twitterDate(now + 3600000));
        twitter.addStatus(alice, "@me как дела?", 0).put("created_at", twitterDate(now - 7200000));
        twitter.addDirectMessage(alice, me, "Секрет");
        // A post by "200" on the wall of "100", so it belongs to both the news feed and the wall.
        graph.addPost("200", "100", "status", "Новости", null, null); // on Анна's wall: news feed and wall
        FriendsWidget widget = addWidget();
        ListView list = (ListView) widget.findViewById(R.id.content_view);
        TextView label = (TextView) widget.findViewById(R.id.refresh_icon);

        widget.findViewById(R.id.refresh_button).performClick();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        synchronized (graph) { // the stand-in answers no Graph request meanwhile: the update is under way
            Robolectric.buildService(FriendsUpdateService.class, update).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // Inside the block the Graph server cannot reply, so the loading label is still shown.
            assertEquals(" Загрузка...", label.getText().toString());
        }
        // An empty label marks the end of the update; three rows are the two plain tweets and the
        // Facebook post, newest first.
        HomeScreenItemsTest.waitFor(() -> list.getChildCount() == 3 && label.getText().length() == 0);
        assertEquals("alice: Новый твит;Борис: Анна: Новости;alice: Старый твит;", rows(list));

        // The direct message is not listed in the timeline but is stored in the tweets table as a
        // row of type 3.
        Cursor message = context.getContentResolver().query(TweetsContract.TWEETS_URI, new String[] { "text" }, "type=3", null, null);
        assertTrue(message.moveToFirst());
        assertEquals("Секрет", message.getString(0));
        message.close();

        widget.findViewById(R.id.wall_button).performClick();
        HomeScreenItemsTest.waitFor(() -> list.getChildCount() == 2);
        // The wall list holds the Facebook post and the tweet that mentions "me", two rows in all.
        assertEquals("Борис: Новости;alice: @me как дела?;", rows(list));

        // Moved on the home screen (detached, attached): the list comes back.
        ViewGroup screen = (ViewGroup) widget.getParent();
        screen.removeView(widget);
        screen.addView(widget);
        HomeScreenItemsTest.waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void aStatusPostedToBothServicesReachesBoth() throws Exception {
        // The composer is built from the intent the compose button started, since Robolectric does
        // not launch it.
        addWidget().findViewById(R.id.compose_button).performClick();
        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FriendsUpdateActivity composer = Robolectric.buildActivity(FriendsUpdateActivity.class, compose).setup().get();
        ((EditText) composer.findViewById(R.id.status)).setText("Всем привет");
        composer.findViewById(R.id.submit).performClick();
        HomeScreenItemsTest.waitFor(composer::isFinishing);

        assertEquals("[Всем привет]", graph.wall().toString());
        // The newest status on the Twitter server is the composed text, and the post also starts
        // FriendsUpdateService.
        assertEquals("Всем привет", twitter.statuses.get(twitter.statuses.size() - 1).getString("text"));
        assertEquals(FriendsUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aFacebookOnlyPostNeedsNoTwitterAccount() throws Exception {
        // Without the Twitter token the Twitter half of posting cannot run.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("twitter_accessToken").commit();
        FriendsUpdateActivity composer = Robolectric.buildActivity(FriendsUpdateActivity.class).setup().get();
        ((EditText) composer.findViewById(R.id.status)).setText("Только Facebook");
        // After the click on the Twitter checkbox, the submit still finishes and the text reaches
        // the Graph wall.
        composer.findViewById(R.id.twitter_checkbox).performClick();
        composer.findViewById(R.id.submit).performClick();
        HomeScreenItemsTest.waitFor(composer::isFinishing);
        assertEquals("[Только Facebook]", graph.wall().toString());
    }

    @Test
    public void tappingATweetOffersItsThreeActionsAndAPostOpensIt() throws Exception {
        // The tweet (timestamp 2000) is newer than the post (createdTime 1000), so it is row 0 and
        // the post is row 1.
        ContentValues tweet = new ContentValues();
        tweet.put("type", 1);
        tweet.put("tweetId", 42L);
        tweet.put("timestamp", 2000L);
        tweet.put("userScreenName", "alice");
        tweet.put("userId", alice);
        tweet.put("text", "Привет");
        context.getContentResolver().insert(TweetsContract.TWEETS_URI, tweet);
        ContentValues post = new ContentValues();
        post.put("postId", "200_1");
        post.put("type", 0);
        post.put("createdTime", 1000L);
        post.put("fromName", "Борис");
        post.put("text", "Новости");
        // inNews 1 puts the post in the news list that the widget shows next to the tweets.
        post.put("inNews", 1);
        context.getContentResolver().insert(StatusColumns.CONTENT_URI, post);
        ListView list = (ListView) addWidget().findViewById(R.id.content_view);
        HomeScreenItemsTest.waitFor(() -> list.getChildCount() == 2);

        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog actions = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("[Ответ, Личное сообщение, Ретвит]", Arrays.toString(shadowOf(actions).getItems()));
        // The third item starts TwitterUpdateActivity with type 4 and the tweet's id as retweetId.
        shadowOf(actions).clickOnItem(2);
        Intent retweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TwitterUpdateActivity.class.getName(), retweet.getComponent().getClassName());
        assertEquals(4, retweet.getIntExtra("type", 0));
        assertEquals(42L, retweet.getLongExtra("retweetId", 0));

        // A post row opens FacebookPostActivity directly, with no dialog, carrying its postId.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookPostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("200_1", open.getStringExtra("postId"));
    }
}

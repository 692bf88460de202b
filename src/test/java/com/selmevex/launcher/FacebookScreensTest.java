/*
 * Robolectric tests of the Facebook widget and its screens against GraphStandIn, an in-process
 * server that useAsGraphHost makes the Graph requests go to. setUp seeds users "100" and "200" and
 * stores an access token in default preferences, and tearDown stops the server. One test composes
 * a status, runs the update service, checks the widget's two tabs and reattaches the widget; the
 * other likes and comments on a post and reopens its screen. Much of the work runs off the main
 * thread, so HomeScreenItemsTest.waitFor blocks until each expected state appears.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevex.launcher.facebookwidget.FacebookPostActivity;
import com.selmevex.launcher.facebookwidget.FacebookUpdateActivity;
import com.selmevex.launcher.facebookwidget.FacebookUpdateService;
import com.selmevex.launcher.facebookwidget.FacebookWidget;
import com.selmevex.launcher.facebookwidget.StatusColumns;
import com.selmevex.launcher.facebookwidget.WidgetChooserActivity;
import com.selmevex.launcher.stubs.GraphStandIn;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookScreensTest {
    private GraphStandIn graph;

    @Before
    public void setUp() throws Exception {
        // User "100" is the one the stored token belongs to; "200" is a second user whose posts
        // appear on the wall.
        graph = new GraphStandIn("100", "Анна");
        graph.addUser("200", "Борис");
        graph.useAsGraphHost();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("facebookAccessToken", "token-of-anna").commit();
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    /** Adds the Facebook widget through the Launcher's add dialog and its chooser. */
    private static FacebookWidget addWidget() throws Exception {
        // Row 5 of the launcher-widget list, completed through WidgetChooserActivity; the widget
        // is added to a freshly started Launcher.
        return (FacebookWidget) HomeScreenItemsTest.addLauncherWidget(HomeScreenItemsTest.start(), 5, WidgetChooserActivity.class);
    }

    @Test
    public void aComposedStatusComesBackThroughTheSyncIntoTheWallTab() throws Exception {
        // A photo post from user "200", which shows as the second row of the wall tab together
        // with its picture.
        graph.addPost("200", null, "photo", "Море", "Фото с моря", "Отпуск");
        FacebookWidget widget = addWidget();
        ListView list = (ListView) widget.findViewById(R.id.content_view);
        widget.findViewById(R.id.compose_button).performClick();
        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric does not launch the started activity, so the composer is built from the
        // recorded intent.
        FacebookUpdateActivity composer = Robolectric.buildActivity(FacebookUpdateActivity.class, compose).setup().get();
        ((EditText) composer.findViewById(R.id.status)).setText("Привет всем");
        composer.findViewById(R.id.submit).performClick();
        // Posting runs in the background and finishes the activity when done; waiting for that
        // comes before checking the server's wall.
        HomeScreenItemsTest.waitFor(composer::isFinishing);
        assertEquals("[Привет всем]", graph.wall().toString());

        // Submitting also asked for a sync service, which is created and started here by hand.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        TextView label = (TextView) widget.findViewById(R.id.refresh_icon);
        synchronized (graph) { // the stand-in answers no Graph request meanwhile: the sync is under way
            Robolectric.buildService(FacebookUpdateService.class, sync).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // The label must be checked inside the block: once the monitor is released the sync
            // can finish and clear the text.
            assertEquals(" Загрузка...", label.getText().toString());
        }
        HomeScreenItemsTest.waitFor(() -> list.getChildCount() == 2);
        View media = list.getChildAt(1);
        assertEquals("Борис", ((TextView) media.findViewById(R.id.user)).getText().toString());
        assertEquals("Фото с моря", ((TextView) media.findViewById(R.id.name)).getText().toString());
        // The photo loads after the row itself, so its drawable is waited for separately.
        HomeScreenItemsTest.waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.photo)).getDrawable() != null);

        // This tab lists only the own status composed above, one row from user "100".
        widget.findViewById(R.id.dm_button).performClick();
        HomeScreenItemsTest.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Анна", ((TextView) list.getChildAt(0).findViewById(R.id.user)).getText().toString());
        assertEquals("Привет всем", ((TextView) list.getChildAt(0).findViewById(R.id.body)).getText().toString());

        // Moved on the home screen (detached, attached): the wall tab comes back.
        android.view.ViewGroup screen = (android.view.ViewGroup) widget.getParent();
        screen.removeView(widget);
        screen.addView(widget);
        HomeScreenItemsTest.waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void aLikeAndACommentReachGraphAndShowOnThePostScreen() throws Exception {
        // A status by "200" on the wall of "100", also copied into StatusColumns so the post
        // screen can show its body before any network reply.
        String postId = graph.addPost("200", "100", "status", "Как дела?", null, null);
        ContentValues post = new ContentValues();
        post.put("postId", postId);
        post.put("fromName", "Борис");
        post.put("text", "Как дела?");
        RuntimeEnvironment.getApplication().getContentResolver().insert(StatusColumns.CONTENT_URI, post);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FacebookPostActivity.class).putExtra("postId", postId);

        FacebookPostActivity screen = Robolectric.buildActivity(FacebookPostActivity.class, open).setup().get();
        assertEquals("Как дела?", ((TextView) screen.findViewById(R.id.body)).getText().toString());
        // Comments load asynchronously; the like is clicked only after their spinner is gone.
        HomeScreenItemsTest.waitFor(() -> screen.findViewById(R.id.loading_comments).getVisibility() == View.GONE);
        screen.findViewById(R.id.like_button).performClick();
        HomeScreenItemsTest.waitFor(() -> "Успешно".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[100]", graph.likes(postId).toString());
        EditText comment = (EditText) screen.findViewById(R.id.comment);
        // The comment field gets focus before text is set, matching how the screen reads it when
        // sending.
        comment.requestFocus();
        comment.setText("Отлично");
        screen.findViewById(R.id.send_button).performClick();
        // Sending the comment finishes the screen once the server has answered.
        HomeScreenItemsTest.waitFor(screen::isFinishing);
        assertEquals("[Отлично]", graph.comments(postId).toString());

        // A new screen for the same post reads the like count and the comment back from the
        // server.
        FacebookPostActivity reopened = Robolectric.buildActivity(FacebookPostActivity.class, open).setup().get();
        HomeScreenItemsTest.waitFor(() -> reopened.findViewById(R.id.loading_comments).getVisibility() == View.GONE);
        assertEquals("1 person likes this", ((TextView) reopened.findViewById(R.id.likes)).getText().toString());
        View shown = ((android.view.ViewGroup) reopened.findViewById(R.id.content_view)).getChildAt(0);
        assertNotNull(shown);
        assertEquals("Анна", ((TextView) shown.findViewById(R.id.user)).getText().toString());
        assertEquals("Отлично", ((TextView) shown.findViewById(R.id.body)).getText().toString());
    }
}

/*
 * Drives TwitterUpdateActivity under Robolectric against a TwitterServer and checks what reaches
 * that server. setUp creates the users me and alice and stores me's access token and secret in the
 * default shared preferences, which the activity needs in order to post; the last test clears them
 * to cover the case without an account. The send helper opens the activity with the given extras,
 * types into messageText and clicks submit. It then polls twice: first until the server list
 * passed to it grows, then until the activity is finishing, idling the main looper between checks
 * so that callbacks posted there run.
 */
package com.selmevex.launcher.twitterwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.selmevex.launcher.R;
import com.selmevex.launcher.UpdateService;
import com.selmevex.launcher.stubs.TwitterServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterUpdateActivityTest {
	private TwitterServer server;
	private long me;
	private long alice;

	@Before
	public void setUp() throws Exception {
		server = TwitterServer.start();
		me = server.addUser("me", "Me");
		alice = server.addUser("alice", "Alice");
		String[] token = server.accessToken(me);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("twitter_accessToken", token[0]).putString("twitter_accessTokenSecret", token[1]).commit();
	}

	/** Opens the composer as the widget's row actions do, types, sends and waits for the result. */
	private TwitterUpdateActivity send(Intent extras, String text, java.util.List<JSONObject> sentTo) throws Exception {
		// The caller's extras are copied onto a fresh intent aimed at the activity, the way the
		// widget's row actions open it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterUpdateActivity.class).putExtras(extras);
		TwitterUpdateActivity activity = Robolectric.buildActivity(TwitterUpdateActivity.class, intent).setup().get();
		// A null text leaves the field as the activity filled it during setup.
		if (text != null)
			activity.messageText.append(text);
		// The list size before the click is the baseline: the next loop waits up to 200 × 50 ms =
		// 10 s for one more entry on the server.
		int before = sentTo.size();
		activity.findViewById(R.id.submit).performClick();
		for (int i = 0; i < 200 && sentTo.size() == before; i++)
			Thread.sleep(50);
		// Second wait, up to 50 × 20 ms = 1 s, for the activity to finish once the result is
		// handled on the main looper.
		for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void replyReachesTwitterWithItsInReplyToId() throws Exception {
		// Type 2 with a screen name and tweet id makes a reply; the expected text "@alice pong"
		// shows that the screen name is put in front of the typed text.
		long tweetId = server.addStatus(alice, "ping", 0).getLong("id");
		TwitterUpdateActivity activity = send(new Intent().putExtra("type", 2).putExtra("inReplyToScreenName", "alice")
				.putExtra("inReplyToTweetId", tweetId), "pong", server.statuses);
		JSONObject reply = server.statuses.get(server.statuses.size() - 1);
		assertEquals("@alice pong", reply.getString("text"));
		assertEquals(tweetId, reply.getLong("in_reply_to_status_id"));
		assertEquals(me, reply.getJSONObject("user").getLong("id"));
		assertTrue(activity.isFinishing());
		// After sending, the activity must also start UpdateService.
		assertEquals(UpdateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void directMessageReachesARecipientWithALongId() throws Exception {
		// Guards the premise: alice's id must exceed Integer.MAX_VALUE so that the recipient_id
		// check below proves the full long id arrives.
		assertTrue(alice > Integer.MAX_VALUE);
		send(new Intent().putExtra("type", 3).putExtra("recipient", alice).putExtra("recipientScreenName", "alice"),
				"just you", server.directMessages);
		JSONObject message = server.directMessages.get(server.directMessages.size() - 1);
		assertEquals(alice, message.getLong("recipient_id"));
		assertEquals("just you", message.getString("text"));
	}

	@Test
	public void sendWithoutAnAccountAsksForOneAndPostsNothing() throws Exception {
		// Clearing the default preferences removes the access token and secret written in setUp.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		// Built without extras and with no polling afterwards, because the toast and the empty
		// status list are checked right after the click.
		TwitterUpdateActivity activity = Robolectric.buildActivity(TwitterUpdateActivity.class).setup().get();
		activity.messageText.append("hello");
		activity.findViewById(R.id.submit).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Twitter аккаунт"));
		assertTrue(server.statuses.isEmpty());
	}
}

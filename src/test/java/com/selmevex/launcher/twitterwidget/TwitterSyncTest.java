/*
 * Checks, under Robolectric, that the Twitter sync fills the Twitter content provider and that the
 * provider honours a row limit. setUp starts a TwitterServer and registers TwitterProvider under
 * its authority. It then creates the users me and alice, stores me's access token and secret in
 * the default shared preferences, and seeds alice with a plain tweet, a mention of @me and a
 * direct message to me. runService drives a service until it stops itself, and stored flattens the
 * tweets table into one string, so each test can compare the whole stored state with a single
 * assertEquals.
 */
package com.selmevex.launcher.twitterwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.selmevex.launcher.UpdateService;
import com.selmevex.launcher.stubs.TwitterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitterSyncTest {
	private TwitterServer server;
	private Context context;
	private long me;
	private long alice;

	@Before
	public void setUp() throws Exception {
		server = TwitterServer.start();
		context = RuntimeEnvironment.getApplication();
		// Registered under this authority so that the service's writes and stored's queries, both
		// going through the content resolver, reach the same TwitterProvider.
		Robolectric.setupContentProvider(TwitterProvider.class, "com.selmevex.launcher.twitter");
		me = server.addUser("me", "Me");
		alice = server.addUser("alice", "Alice");
		// token[0] is the access token and token[1] its secret, as the preference keys written
		// below show.
		String[] token = server.accessToken(me);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("twitter_accessToken", token[0]).putString("twitter_accessTokenSecret", token[1]).commit();
		// Seeded in this order, so the expected string in the first test reads type 1, then 2,
		// then 3.
		server.addStatus(alice, "hello world", 0);
		server.addStatus(alice, "@me are you there?", 0);
		server.addDirectMessage(alice, me, "a secret");
	}

	/** Runs the service and waits until it stops itself. */
	static void runService(Class<? extends Service> cls, Intent intent) throws InterruptedException {
		// startCommand(0, 1) passes flags 0 and start id 1; the loop then waits up to 200 × 50 ms
		// = 10 s for stopSelf.
		Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++)
			Thread.sleep(50);
		// A timeout fails here instead of letting the test check a half-finished sync; idling the
		// main looper afterwards runs whatever the service posted there.
		assertTrue(shadowOf(service).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String stored(Context context) {
		StringBuilder sb = new StringBuilder();
		// Sorted by timestamp, so rows come out oldest first and each becomes "type:text;", e.g.
		// "1:hello world;".
		Cursor c = context.getContentResolver().query(TweetsContract.TWEETS_URI, new String[] { "type", "text" }, null, null, "timestamp");
		while (c.moveToNext())
			sb.append(c.getInt(0)).append(':').append(c.getString(1)).append(';');
		c.close();
		return sb.toString();
	}

	@Test
	public void syncStoresTweetsMentionsAndMessagesWithPictures() throws Exception {
		runService(UpdateService.class, UpdateService.createUpdateIntent(context, true));
		assertEquals("1:hello world;2:@me are you there?;3:a secret;", stored(context));
		// The sender's row in the users table must exist and carry a picture blob, which shows the
		// sync also fetched alice's image.
		Cursor c = context.getContentResolver().query(UsersContract.USERS_URI, new String[] { "picture" }, "userId=" + alice, null, null);
		assertTrue(c.moveToFirst());
		assertNotNull(c.getBlob(0));
		c.close();

		// A second run fetches only what is newer than the newest stored entry of each kind.
		server.addStatus(alice, "second", 0);
		runService(UpdateService.class, UpdateService.createUpdateIntent(context, true));
		// Each earlier entry appears once and "second" comes last, so the rerun added only the new
		// tweet.
		assertEquals("1:hello world;2:@me are you there?;3:a secret;1:second;", stored(context));
	}

	@Test
	public void limitParameterLimitsRows() throws Exception {
		// Three type-1 rows with timestamps 1 to 3 go straight into the provider, without any
		// sync.
		for (int i = 1; i <= 3; i++) {
			ContentValues values = new ContentValues();
			values.put("type", 1);
			values.put("tweetId", i);
			values.put("timestamp", i);
			values.put("text", "t" + i);
			context.getContentResolver().insert(TweetsContract.TWEETS_URI, values);
		}
		// With three rows stored, the limit=1 query parameter must cut the cursor to exactly one
		// row.
		Cursor c = context.getContentResolver().query(TweetsContract.TWEETS_URI.buildUpon().appendQueryParameter("limit", "1").build(),
				new String[] { "text" }, null, null, "timestamp DESC");
		assertEquals(1, c.getCount());
		c.close();
	}
}

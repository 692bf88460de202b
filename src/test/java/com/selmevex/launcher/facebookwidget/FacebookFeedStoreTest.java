/*
 * Checks how FacebookFeedStore writes a post into the content provider, and how the provider
 * answers a query limited through its URI. In setUp, GraphStandIn serves user 100 and is installed
 * as the graph host; tearDown stops it, so the author picture that savePost fetches comes from it.
 * Rows are read back through the StatusColumns and UserColumns content URIs.
 */
package com.selmevex.launcher.facebookwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selmevex.launcher.stubs.GraphStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookFeedStoreTest {
    private GraphStandIn graph;
    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        graph = new GraphStandIn("100", "Анна");
        graph.useAsGraphHost();
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    @Test
    public void storesANoonPostAtNoonWithItsAuthorsPictureFromGraph() throws Exception {
        FacebookFeedStore.savePost(cr, new JSONObject("{\"id\":\"100_1\",\"type\":\"status\","
                + "\"created_time\":\"2011-03-05T12:30:00+0000\",\"updated_time\":\"2011-03-05T12:30:00+0000\","
                + "\"from\":{\"id\":\"100\",\"name\":\"Анна\"},\"message\":\"Обед\"}"), 2);

        Cursor status = cr.query(StatusColumns.CONTENT_URI, new String[] { "createdTime", "inWall", "text" },
                "postId=?", new String[] { "100_1" }, null);
        status.moveToFirst();
        // The created_time string, with offset +0000, is stored as epoch milliseconds read as UTC,
        // not shifted by the device's time zone.
        assertEquals(1299328200000L, status.getLong(0));
        assertEquals(1, status.getInt(1));
        assertEquals("Обед", status.getString(2));
        status.close();
        Cursor user = cr.query(UserColumns.CONTENT_URI, new String[] { "fullName", "picture" }, "userId=?",
                new String[] { "100" }, null);
        user.moveToFirst();
        assertEquals("Анна", user.getString(0));
        // A non-empty blob shows that a picture was fetched from GraphStandIn and stored with the
        // user.
        assertTrue(user.getBlob(1).length > 0);
        user.close();
    }

    @Test
    public void aLimitInTheUriCapsTheRows() {
        // Three rows with createdTime 1, 2 and 3, so the newest is p3.
        for (int i = 1; i <= 3; i++) {
            ContentValues values = new ContentValues();
            values.put("postId", "p" + i);
            values.put("createdTime", i);
            cr.insert(StatusColumns.CONTENT_URI, values);
        }
        // The limit=1 query parameter caps the cursor after the createdTime DESC order is applied,
        // so the single row left is the newest.
        Cursor c = cr.query(Uri.parse("content://com.selmevex.launcher.facebook/status?limit=1"),
                new String[] { "postId" }, null, null, "createdTime DESC");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("p3", c.getString(0));
        c.close();
    }
}

/*
 * Checks the favorites provider through the resolver: whether a change notifies observers
 * depending on the URI used, and that a bulk insert keeps all rows or none.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri favorites = Uri.parse("content://com.selmevex.launcher.settings/favorites");

    private static ContentValues row(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("itemType", 1);
        return values;
    }

    @Test
    public void notifyFalseMutesTheChangeAndAMissingParameterNotifies() {
        // A one-cell array lets the anonymous observer count its onChange calls.
        final int[] changes = new int[1];
        resolver.registerContentObserver(favorites, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        // The no-notify URI inserts without any observer call.
        Uri row = resolver.insert(FavoritesUris.favoritesNoNotifyUri, row("a"));
        assertEquals(0, changes[0]);
        // A plain row URI has no notify parameter, and that still notifies; the idle lets the
        // queued change reach the observer.
        resolver.update(Uri.parse("content://com.selmevex.launcher.settings/favorites/" + row.getLastPathSegment()),
                row("b"), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
        Cursor c = resolver.query(row, null, null, null, null);
        c.moveToFirst();
        assertEquals("b", c.getString(c.getColumnIndexOrThrow("title")));
        c.close();
    }

    @Test
    public void bulkInsertKeepsNoRowWhenOneFails() {
        ContentValues bad = row("bad");
        // A null appWidgetId makes this row fail after the good row has already gone in.
        bad.putNull("appWidgetId");
        // Zero is returned and the table stays empty, so the good row was rolled back along with
        // the bad one.
        assertEquals(0, resolver.bulkInsert(favorites, new ContentValues[] { row("good"), bad }));
        Cursor c = resolver.query(favorites, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}

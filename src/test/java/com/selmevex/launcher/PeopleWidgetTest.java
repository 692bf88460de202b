/*
 * Tests the people widget against ContactsProvider, registered under the com.android.contacts
 * authority and filled in setUp with one group and four contacts. One test adds the widget through
 * the Launcher's Add menu, handing each started activity's result back by hand. The others inflate
 * the widget into a plain Activity, pass a group number through handleIntent, and read the names
 * shown in its grid. AsyncTasks run inline and the main looper is idled after each load, so the
 * grid is filled before it is read.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selmevex.launcher.peoplewidget.GroupChooserActivity;
import com.selmevex.launcher.peoplewidget.PeopleWidget;
import com.selmevex.launcher.peoplewidget.WidgetChooserActivity;
import com.selmevex.launcher.stubs.ContactsProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PeopleWidgetTest {
    private ContentResolver resolver;
    private Activity activity;
    private long friends;
    private long vera;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // A plain Activity hosts the inflated widgets and records the intents they start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = activity.getContentResolver();
        ContentValues group = new ContentValues();
        group.put(ContactsContract.Groups.TITLE, "Друзья");
        friends = ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, group));
        // Анна is starred, has an 8x8 photo and is in Друзья; Борис is only in Друзья; Вера is
        // only starred; Глеб is in neither.
        long anna = addContact("Анна", true);
        addData(anna, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, photoBytes());
        addData(anna, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, friends);
        addData(addContact("Борис", false), GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, friends);
        vera = addContact("Вера", true);
        addContact("Глеб", false);
    }

    @Test
    public void addingThroughTheMenuPutsTheChosenGroupsWidgetOnTheScreen() throws Exception {
        Launcher launcher = HomeScreenItemsTest.start();
        shadowOf(launcher).clickMenuItem(Launcher.DIALOG_ADD);
        // Row 2 of the Add dialog, then row 0 of the list it opens, start the widget chooser.
        pick(2);
        pick(0);
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        WidgetChooserActivity chooser = Robolectric.buildActivity(WidgetChooserActivity.class, started.intent).setup().get();
        // Next and then Select start the group chooser for result.
        chooser.findViewById(R.id.widget_chooser_next).performClick();
        chooser.findViewById(R.id.widget_chooser_select).performClick();
        Intent groupsIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        GroupChooserActivity groups = Robolectric.buildActivity(GroupChooserActivity.class, groupsIntent).setup().get();
        RadioGroup radio = groups.findViewById(R.id.group);
        // There are three choices, with the group Друзья third.
        assertEquals(3, radio.getChildCount());
        RadioButton friendsButton = (RadioButton) radio.getChildAt(2);
        assertEquals("Друзья", friendsButton.getText().toString());
        friendsButton.performClick();
        groups.findViewById(R.id.ok_button).performClick();
        // Results go back in order: the group choice to the chooser, then the chooser's own result
        // to the Launcher.
        shadowOf(chooser).receiveResult(groupsIntent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        PeopleWidget widget = (PeopleWidget) HomeScreenItemsTest.screen(launcher,
                launcher.getWorkspace().getCurrentScreen()).getChildAt(0);
        assertEquals(2, ((CellLayout.LayoutParams) widget.getLayoutParams()).spanX);
        GridView grid = widget.findViewById(R.id.thegrid);
        // Only the group's members show, Анна then Борис.
        assertEquals(Arrays.asList("Анна", "Борис"), names(grid));
        // Анна's image is her 8x8 photo, so its width is 8.
        assertEquals(8, ((ImageView) grid.getChildAt(0).findViewById(R.id.imagey)).getDrawable().getIntrinsicWidth());
        ImageView noPhoto = grid.getChildAt(1).findViewById(R.id.imagey);
        // Борис has no photo, so the unknown-contact drawable is shown, checked by its width.
        assertEquals(activity.getDrawable(R.drawable.widget_people_unknown_contact).getIntrinsicWidth(),
                noPhoto.getDrawable().getIntrinsicWidth());
    }

    private static void pick(int row) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
    }

    @Test
    public void starredShowsOnlyStarredContacts() {
        // In the setUp data only Анна and Вера are starred, and only they show.
        assertEquals(Arrays.asList("Анна", "Вера"), names(widgetFor(-101).findViewById(R.id.thegrid)));
    }

    @Test
    public void refreshPicksUpANewMember() {
        PeopleWidget widget = widgetFor((int) friends);
        // Дарья joins after the widget has loaded, so only the refresh can show her.
        addData(addContact("Дарья", false), GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, friends);
        widget.findViewById(R.id.refresh_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Анна", "Борис", "Дарья"), names(widget.findViewById(R.id.thegrid)));
    }

    @Test
    public void tappingAContactOpensQuickContactAndTheHeaderTheContactsApp() {
        PeopleWidget widget = widgetFor(-100);
        GridView grid = widget.findViewById(R.id.thegrid);
        // Position 2 of this grid is Вера, whose lookup key addContact set to "key-Вера".
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent quick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, quick.getAction());
        assertEquals(ContactsContract.Contacts.getLookupUri(vera, "key-Вера"), quick.getData());

        widget.findViewById(R.id.header).performClick();
        Intent people = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, people.getAction());
        assertEquals(Uri.parse("content://contacts/people/"), people.getData());
    }

    /** The contacts stand-in, keeping the last cursor that it answered with. */
    public static class WatchedContactsProvider extends ContactsProvider {
        /**
         * Static and overwritten on every query, so it holds the cursor of the most recent query
         * from any instance, and it keeps that cursor across tests.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return last = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void theGroupChooserClosesItsGroupsCursor() {
        // Registering this subclass for the same authority routes queries through its query
        // method.
        Robolectric.setupContentProvider(WatchedContactsProvider.class, "com.android.contacts");
        Robolectric.buildActivity(GroupChooserActivity.class).setup();
        // Only the last query's cursor is checked, so this covers the groups cursor only while
        // that query is the chooser's last.
        assertTrue(WatchedContactsProvider.last.isClosed());
    }

    private PeopleWidget widgetFor(int group) {
        // Inflated with no parent, then set as the content view so the widget is attached before
        // it loads.
        PeopleWidget widget = (PeopleWidget) LayoutInflater.from(activity).inflate(R.layout.people_widget, null);
        activity.setContentView(widget);
        // The group goes in as an int extra named group, and the idle runs what the load posted.
        widget.handleIntent(new Intent().putExtra("group", group));
        shadowOf(Looper.getMainLooper()).idle();
        return widget;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Reads names in child order, counting only the children the grid has created.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.texty)).getText().toString());
        }
        return names;
    }

    private long addContact(String name, boolean starred) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.LOOKUP_KEY, "key-" + name);
        values.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
        return ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
    }

    private void addData(long contact, String mimetype, String column, Object value) {
        ContentValues values = new ContentValues();
        // The contact id is passed as the raw contact id.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        // A byte[] is stored as a blob, and anything else is cast to Long, so any other type fails
        // with ClassCastException.
        if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, (Long) value);
        }
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    private static byte[] photoBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8x8 bitmap saved as PNG at quality 100, which the menu test checks as an image 8
        // pixels wide.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}

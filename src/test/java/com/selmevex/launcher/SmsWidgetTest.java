/*
 * Robolectric tests of the SMS home-screen widget in its card and list styles. setUp registers
 * test SMS and contacts providers, adds one contact with a phone number and two inbox messages.
 * Each test adds the widget to a started Launcher through the Add menu and a chooser result, then
 * waits for the widget's background queries. It acts through taps, dialogs and list clicks,
 * checking inbox rows, toasts and started intents. waitFor and tap idle the main looper because
 * loaded data and click handlers are posted there; HomeScreenItemsTest supplies start(),
 * awaitLoad() and screen().
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevex.launcher.smswidget.SmsWidget;
import com.selmevex.launcher.smswidget.WidgetChooserActivity;
import com.selmevex.launcher.stubs.ContactsProvider;
import com.selmevex.launcher.stubs.SmsProvider;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsWidgetTest {

    /**
     * The same Uri is used for inserting messages and for counting them.
     */
    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private ContentResolver resolver;
    private Launcher launcher;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Анна");
        contact.put("lookup", "anna");
        ContentValues phone = new ContentValues();
        // parseId takes the new contact's row id, which links the phone row to it as
        // raw_contact_id.
        phone.put("raw_contact_id", ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact)));
        phone.put("mimetype", Phone.CONTENT_ITEM_TYPE);
        // Written with spaces and dashes; the tests still expect the name to appear for the
        // message from +79004445566.
        phone.put("data1", "+7 900 444-55-66");
        resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
        // Dates 1000 and 2000 make the second message the newest. No read value is given; the
        // tests count both as unread.
        receive("+79001112233", 1000L, "Старое");
        receive("+79004445566", 2000L, "Новое");
    }

    private void receive(String address, long date, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", date);
        values.put("body", body);
        resolver.insert(INBOX, values);
    }

    private int count(String selection) {
        // A null selection counts every inbox row; try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(INBOX, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    /** Lets the widget's background queries answer on the main thread until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, idling each round; the assertion fails if
        // the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Add menu, launcher widgets, row 3 (SMS); the chooser's answer is handed to the Launcher. */
    private ShadowActivity.IntentForResult openChooser() throws Exception {
        launcher = HomeScreenItemsTest.start();
        shadowOf(launcher).clickMenuItem(Launcher.DIALOG_ADD);
        // Each pass clicks in the newest dialog, so the second click lands in the list that the
        // first opened.
        for (int row : new int[] {2, 3}) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        }
        return shadowOf(launcher).getNextStartedActivityForResult();
    }

    private SmsWidget onScreen(ShadowActivity.IntentForResult chooser, Intent result) throws Exception {
        // After the result, the workspace reloads; the widget is taken as the first child of the
        // current screen.
        shadowOf(launcher).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        HomeScreenItemsTest.awaitLoad();
        return (SmsWidget) HomeScreenItemsTest.screen(launcher, launcher.getWorkspace().getCurrentScreen()).getChildAt(0);
    }

    private SmsWidget add(int style) throws Exception {
        // The style extra picks the layout: the card tests use 1 and the list tests use 2.
        return onScreen(openChooser(), new Intent().putExtra("style", style));
    }

    /** The card on screen, after the widget is drawn as the device draws it. */
    private View drawCard(SmsWidget widget) {
        View root = launcher.getWindow().getDecorView();
        // A full draw of the window on a bitmap its size; before the card is filled its first
        // child can be null, hence the null check in the first wait.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return ((ViewGroup) widget.findViewById(R.id.sms_card_view)).getChildAt(0);
    }

    /** A finger's tap on the view's centre, dispatched to the window as the device does. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, as the root view expects touch points.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = launcher.getWindow().getDecorView();
        // Down and up at one point 50 ms apart make a tap, not a long press, and go through the
        // parents' touch handling.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theChoosersStyleIsAddedToTheScreen() throws Exception {
        ShadowActivity.IntentForResult started = openChooser();
        // Built from the intent the Launcher started; next then select gives the result handed
        // back below.
        WidgetChooserActivity chooser = Robolectric.buildActivity(WidgetChooserActivity.class, started.intent).setup().get();
        chooser.findViewById(R.id.widget_chooser_next).performClick();
        chooser.findViewById(R.id.widget_chooser_select).performClick();
        SmsWidget widget = onScreen(started, shadowOf(chooser).getResultIntent());
        assertNotNull(widget.findViewById(R.id.content_view));
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
        // The style picked this way takes a 4 by 4 cell span.
        assertEquals(4, lp.spanX);
        assertEquals(4, lp.spanY);
    }

    @Test
    public void cardShowsNewestMessageWithContactNameRepliesAndDeletesAfterConfirmation() throws Exception {
        SmsWidget widget = add(1);
        // The newest message shows first.
        waitFor(() -> drawCard(widget) != null && text(drawCard(widget), R.id.body).equals("Новое"));
        // The sender name arrives in a later wait, after the contact lookup resolves the formatted
        // number.
        waitFor(() -> text(drawCard(widget), R.id.sender).equals("Анна"));
        View card = drawCard(widget);

        tap(card.findViewById(R.id.sms_reply));
        Intent thread = shadowOf(launcher).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", thread.getType());
        // The reply opens the conversation; the tests expect thread 2 for the newer message and 1
        // for the older.
        assertEquals(2L, thread.getLongExtra("thread_id", 0));
        // A plain click is enough here; the photo opens the quick contact view.
        card.findViewById(R.id.contact_photo).performClick();
        assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, shadowOf(launcher).getNextStartedActivity().getAction());

        tap(card.findViewById(R.id.sms_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(null));
        // With one message left, the card falls back to the older one.
        waitFor(() -> text(drawCard(widget), R.id.body).equals("Старое"));
    }

    @Test
    public void listShowsTheInboxNewestFirstWithContactNamesAndOpensARowsThread() throws Exception {
        SmsWidget widget = add(2);
        ListView list = (ListView) widget.findViewById(R.id.content_view);
        waitFor(() -> list.getCount() == 2);
        // The row's name needs its own wait, as the lookup finishes after the list fills.
        waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.sender).equals("Анна"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Новое", text(row, R.id.body));
        // No contact has this number, so the raw address is shown.
        assertEquals("+79001112233", text(list.getAdapter().getView(1, null, list), R.id.sender));
        // Position 1 is the older message, so its thread, 1, is opened.
        list.performItemClick(row, 1, 0);
        assertEquals(1L, shadowOf(launcher).getNextStartedActivity().getLongExtra("thread_id", 0));
    }

    @Test
    public void aLongPressOnARowMarksThatMessageReadThenDeletesIt() throws Exception {
        SmsWidget widget = add(2);
        ListView list = (ListView) widget.findViewById(R.id.content_view);
        waitFor(() -> list.getCount() == 2);
        for (int action = 0; action < 2; action++) {
            // Row 0 stays the newest message after it is marked read, so both passes act on it.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
            shadowOf(Looper.getMainLooper()).idle();
            // Action 0 marks it read, leaving one read row; action 1 deletes it, leaving one
            // unread.
            assertEquals(1, count(action == 0 ? "read=1" : "read=0"));
        }
        // the message that was marked read is the one deleted; the other stays
        assertEquals(1, count(null));
    }

    @Test
    public void markAllReadMarksTheUnreadAndCountsThem() throws Exception {
        SmsWidget widget = add(2);
        tap(widget.findViewById(R.id.sms_mark_button));
        // The toast counts the two unread messages.
        assertEquals("2 сообщений отмечено прочитанными", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("read=0"));
    }

    @Test
    public void aNewMessageReloadsTheList() throws Exception {
        SmsWidget widget = add(2);
        ListView list = (ListView) widget.findViewById(R.id.content_view);
        waitFor(() -> list.getCount() == 2);
        // No reload is called; the widget must see the provider's change and requery.
        receive("+79007778899", 3000L, "Ещё новее");
        waitFor(() -> list.getCount() == 3);
        // The new message has the latest date, so it is first.
        assertEquals("Ещё новее", text(list.getAdapter().getView(0, null, list), R.id.body));
    }

    @Test
    public void headerOpensTheMessagingAppAndComposesANewMessage() throws Exception {
        SmsWidget widget = add(2);
        widget.findViewById(R.id.title).performClick();
        Intent app = shadowOf(launcher).getNextStartedActivity();
        // The header opens the messaging app through ACTION_MAIN with the mms-sms type.
        assertEquals(Intent.ACTION_MAIN, app.getAction());
        assertEquals("vnd.android-dir/mms-sms", app.getType());
        tap(widget.findViewById(R.id.sms_compose_button));
        Intent compose = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        // The compose button starts SENDTO with an smsto Uri.
        assertEquals("smsto", compose.getData().getScheme());
    }
}

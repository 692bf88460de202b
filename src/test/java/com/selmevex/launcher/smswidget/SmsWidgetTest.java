package com.selmevex.launcher.smswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmevex.launcher.R;
import com.selmevex.launcher.stubs.SmsProvider;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsWidgetTest {

    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private Activity activity;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = activity.getContentResolver();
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
        try (Cursor cursor = resolver.query(INBOX, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    /** Lets the widget's background queries answer on the main thread until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private SmsWidget show(int layout, int style) {
        SmsWidget widget = (SmsWidget) LayoutInflater.from(activity).inflate(layout, null);
        widget.handleIntent(new Intent().putExtra("style", style));
        activity.setContentView(widget, new ViewGroup.LayoutParams(480, 320));
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 480, 320);
        return widget;
    }

    private static CardViewHolder drawCard(SmsWidget widget) {
        widget.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
        return (CardViewHolder) widget.cardView.getChildAt(0).getTag();
    }

    @Test
    public void chooserReturnsTheStyleOnScreen() {
        WidgetChooserActivity chooser = Robolectric.buildActivity(WidgetChooserActivity.class).setup().get();
        chooser.findViewById(R.id.widget_chooser_next).performClick();
        chooser.findViewById(R.id.widget_chooser_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(2, shadowOf(chooser).getResultIntent().getIntExtra("style", 0));
    }

    @Test
    public void cardShowsNewestMessageAndDeletesItAfterConfirmation() throws Exception {
        SmsWidget widget = show(R.layout.sms_widget_card, 1);
        waitFor(() -> widget.cardView.pageCount == 2);
        CardViewHolder card = drawCard(widget);
        assertEquals("Новое", card.bodyView.getText().toString());

        card.replyButton.performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", thread.getType());
        assertEquals(2L, thread.getLongExtra("thread_id", 0));

        card.deleteButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, count(null));
        waitFor(() -> widget.cardView.pageCount == 1);
        assertEquals("Старое", drawCard(widget).bodyView.getText().toString());
    }

    @Test
    public void listShowsTheInboxNewestFirst() throws Exception {
        SmsWidget widget = show(R.layout.sms_widget_list, 2);
        waitFor(() -> widget.listView.getCount() == 2);
        View row = widget.listView.getAdapter().getView(0, null, widget.listView);
        assertEquals("Новое", ((TextView) row.findViewById(R.id.body)).getText().toString());
        assertEquals("+79004445566", ((TextView) row.findViewById(R.id.sender)).getText().toString());
        widget.listView.performItemClick(row, 1, 0);
        assertEquals(1L, shadowOf(activity).getNextStartedActivity().getLongExtra("thread_id", 0));
    }

    @Test
    public void markAllReadMarksTheUnreadAndCountsThem() throws Exception {
        SmsWidget widget = show(R.layout.sms_widget_list, 2);
        widget.findViewById(R.id.sms_mark_button).performClick();
        assertEquals("2 сообщений отмечено прочитанными", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("read=0"));
    }

    @Test
    public void aNewMessageReloadsTheList() throws Exception {
        SmsWidget widget = show(R.layout.sms_widget_list, 2);
        waitFor(() -> widget.listView.getCount() == 2);
        receive("+79007778899", 3000L, "Ещё новее");
        waitFor(() -> widget.listView.getCount() == 3);
        assertEquals("Ещё новее", ((SmsMessage) widget.listView.getItemAtPosition(0)).body);
    }

    @Test
    public void headerOpensTheMessagingAppAndComposesANewMessage() {
        SmsWidget widget = show(R.layout.sms_widget_list, 2);
        widget.findViewById(R.id.title).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, app.getAction());
        assertEquals("vnd.android-dir/mms-sms", app.getType());
        widget.findViewById(R.id.sms_compose_button).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("smsto", compose.getData().getScheme());
    }
}

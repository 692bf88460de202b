/*
 * Checks the mail widget, its account chooser and its message screen against GmailProvider,
 * registered under gmail-ls. setUp seeds messages for two accounts; labels are attached by
 * inserting under a message's labels path, and count tallies conversations for a label through a
 * label: selection. Widgets are shown in a plain host activity or in the launcher and then driven
 * by clicks, long presses and intents. waitFor polls the main looper because the loads finish
 * asynchronously. The checks cover the list rows, mark-read and delete written back to the
 * provider, reloading after a reattach, and the intents for viewing, replying and composing.
 */
package com.selmevex.launcher.gmailwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selmevex.launcher.Launcher;
import com.selmevex.launcher.R;
import com.selmevex.launcher.stubs.GmailProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GmailWidgetTest {

    /**
     * The account the tests choose. Its inbox holds threads 7 and 8.
     */
    private static final String ANNA = "anna@example.com";
    private ContentResolver resolver;
    private long boris;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(GmailProvider.class, "gmail-ls");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Anna's inbox: an unread thread with Boris (his mail and her answer) and a read one.
        boris = message(ANNA, 7, "Встреча", "\"Boris\" <boris@example.com>", 1000, "<p>Завтра в десять?</p>", "^i", "^u");
        message(ANNA, 7, "Встреча", ANNA, 2000, "<p>Да, приду.</p>", "^i");
        message(ANNA, 8, "Счёт", "shop@example.com", 500, "Ваш счёт готов", "^i");
        // An unread message for another account, which shows that the widget reads and changes
        // only the chosen account.
        message("other@example.com", 9, "Чужое", "x@example.com", 3000, "Не для Анны", "^i", "^u");
    }

    /**
     * Inserts the message under messages/<account>, then attaches each label by inserting null
     * values at labels/<label> under the new message's URI. Returns the message id from that URI's
     * last segment.
     */
    private long message(String account, long conversation, String subject, String from, long date, String body, String... labels) {
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversation);
        values.put("subject", subject);
        values.put("fromAddress", from);
        values.put("dateReceivedMs", date);
        values.put("body", body);
        Uri uri = resolver.insert(Uri.parse("content://gmail-ls/messages/" + account), values);
        for (String label : labels) resolver.insert(Uri.withAppendedPath(uri, "labels/" + label), null);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Tries up to 500 times, 10 ms apart, which is about five seconds, idling the main looper each
     * time. The test fails if the condition is still false after that.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The widget as the launcher shows it: inflated, on screen, handed the chooser's result. */
    private GmailWidget showWidget(Activity host, Intent result) throws InterruptedException {
        // handleIntent gives the widget its account from the extras. The wait needs at least one
        // conversation, so it would fail for an empty inbox.
        GmailWidget widget = (GmailWidget) LayoutInflater.from(host).inflate(R.layout.gmail_widget, null);
        host.setContentView(widget);
        widget.handleIntent(result);
        waitFor(() -> widget.conversationList.getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return widget;
    }

    /** Holds a finger on the view, through its window, until the long press fires, then lifts it. */
    private static void longPress(View view) {
        // The position is taken in window coordinates because the events go to the root view.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of looper time is longer than the platform's long-press timeout, so the long
        // click fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String rowText(GmailList list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private int count(String account, String label) {
        // The selection "label:<name>" counts the account's conversations that carry that label.
        try (Cursor c = resolver.query(Uri.parse("content://gmail-ls/conversations/" + account), null, "label:" + label, null, null)) {
            return c.getCount();
        }
    }

    private static void pick(int row) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
    }

    @Test
    public void chosenAccountsInboxShowsOnTheHomeScreen() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("other@example.com", "com.google"));
        shadowOf(accounts).addAccount(new Account(ANNA, "com.google"));
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Menu item 1, then rows 2 and 7 of the dialogs that follow, lead the launcher to start
        // the widget picker for a result.
        shadowOf(launcher).clickMenuItem(1);
        pick(2);
        pick(7);
        Intent pickWidget = shadowOf(launcher).getNextStartedActivityForResult().intent;

        WidgetChooserActivity chooser = Robolectric.buildActivity(WidgetChooserActivity.class, pickWidget).setup().get();
        chooser.findViewById(R.id.widget_chooser_select).performClick();
        Intent started = shadowOf(chooser).getNextStartedActivity();
        AccountChooserActivity accountChooser = Robolectric.buildActivity(AccountChooserActivity.class, started).setup().get();
        ((RadioGroup) accountChooser.findViewById(R.id.group)).check(1);
        accountChooser.findViewById(R.id.ok_button).performClick();
        assertTrue(accountChooser.isFinishing());
        // Results are passed along by hand: the account chooser's to the widget chooser, then the
        // widget chooser's, with account and style extras, to the launcher.
        shadowOf(chooser).receiveResult(started, Activity.RESULT_OK, shadowOf(accountChooser).getResultIntent());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(ANNA, result.getStringExtra("account"));
        assertTrue(result.hasExtra("style"));
        shadowOf(launcher).receiveResult(pickWidget, Activity.RESULT_OK, result);

        waitFor(() -> launcher.findViewById(R.id.content_view) != null
                && ((GmailList) launcher.findViewById(R.id.content_view)).getCount() > 0);
        GmailList list = launcher.findViewById(R.id.content_view);
        // Only Anna's two threads are listed, thread 7 first. Its sender line names both people,
        // with the account's own shown as "я" and a count of 2. Its snippet is the latest message
        // with the markup stripped.
        assertEquals(2, list.getCount());
        assertEquals("Boris, я (2)", rowText(list, 0, R.id.sender));
        assertEquals("Встреча", rowText(list, 0, R.id.subject));
        assertEquals("Да, приду.", rowText(list, 0, R.id.snippet));
        assertEquals("shop@example.com", rowText(list, 1, R.id.sender));
        assertEquals("", ((TextView) launcher.findViewById(R.id.refresh_icon)).getText().toString());
    }

    @Test
    public void singleAccountIsTakenAtOnce() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ANNA, "com.google"));
        AccountChooserActivity accountChooser = Robolectric.buildActivity(AccountChooserActivity.class).setup().get();
        assertTrue(accountChooser.isFinishing());
        assertEquals(ANNA, shadowOf(accountChooser).getResultIntent().getStringExtra("account"));
    }

    @Test
    public void unreadChangeReloadsEvenAfterReattach() throws Exception {
        // Swapping the content to a bare view and back detaches and reattaches the widget. An
        // unread message inserted afterwards must still reach the list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GmailWidget widget = showWidget(host, new Intent().putExtra("account", ANNA));
        host.setContentView(new View(host));
        host.setContentView(widget);
        message(ANNA, 10, "Новое", "vera@example.com", 4000, "Привет", "^i", "^u");
        waitFor(() -> widget.conversationList.getCount() == 3);
        assertEquals("Новое", rowText(widget.conversationList, 0, R.id.subject));

        message(ANNA, 11, "Ещё", "vera@example.com", 5000, "Ещё раз", "^i", "^u");
        // The refresh button triggers a reload of its own for the next new message.
        widget.findViewById(R.id.refresh_button).performClick();
        waitFor(() -> widget.conversationList.getCount() == 4);
    }

    @Test
    public void markReadClearsUnreadAndDeleteRemovesConversation() throws Exception {
        GmailWidget widget = showWidget(Robolectric.buildActivity(Activity.class).setup().get(), new Intent().putExtra("account", ANNA));
        GmailList list = widget.conversationList;

        // Item 0 of the long-press menu on Boris's thread marks it read. Anna's unread count drops
        // to 0, while the other account keeps its 1.
        longPress(list.getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, count(ANNA, "^u"));
        assertEquals(1, count("other@example.com", "^u"));

        // Item 1 on the second row deletes that thread. Only one inbox conversation is left, and
        // the list falls to one row after it reloads.
        longPress(list.getChildAt(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, count(ANNA, "^i"));
        waitFor(() -> list.getCount() == 1);
        assertEquals("Встреча", rowText(list, 0, R.id.subject));
    }

    @Test
    public void messageScreenShowsTheThreadAndReplies() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GmailWidget widget = showWidget(host, new Intent().putExtra("account", ANNA));
        // Clicking row 0 starts the message screen for thread 7. Opening that screen clears the
        // thread's unread label.
        widget.conversationList.performItemClick(null, 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();

        GmailMessageActivity screen = Robolectric.buildActivity(GmailMessageActivity.class, open).setup().get();
        WebView web = screen.findViewById(R.id.webbyview);
        // The page is loaded with loadDataWithBaseURL and holds both messages of thread 7 and the
        // stylesheet link, but nothing from thread 8.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>Завтра в десять?</p>"));
        assertTrue(html.contains("<p>Да, приду.</p>"));
        assertTrue(html.contains("gmail_widget_style.css"));
        assertFalse(html.contains("Ваш счёт"));
        assertEquals(0, count(ANNA, "^u"));

        // the mails' markup runs no script; the reply icon is a link that the page's client takes
        assertFalse(web.getSettings().getJavaScriptEnabled());
        // The reply link goes through shouldOverrideUrlLoading. It starts SENDTO to the sender's
        // bare address, taken from the quoted display form, with "Re: " before the subject.
        assertTrue(html.contains("<a href=\"reply:1\">"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "reply:1");
        Intent reply = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, reply.getAction());
        assertEquals("mailto:boris@example.com", reply.getDataString());
        assertEquals("Re: Встреча", reply.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aConversationOfDraftsAloneShowsItsWholeStatus() {
        SpannableStringBuilder line = new SpannableStringBuilder();
        // For a conversation made only of drafts, the line starts with the plural draft label and
        // its count, followed by the sent and error labels. The own-name label "я" is not used.
        GmailTextUtils.buildSnippet("d\n2\ns\nf", line, "я", "Черновик", "Черновики", "Отправлено", "Ошибка");
        assertEquals("Черновики (2), Отправлено, Ошибка", line.toString());
    }

    @Test
    public void composeAndTitleOpenTheMailApp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GmailWidget widget = showWidget(host, new Intent().putExtra("account", ANNA));
        // Compose sends SENDTO with a mailto URI. The header title starts an intent whose selector
        // carries CATEGORY_APP_EMAIL, so any mail app can answer it.
        widget.findViewById(R.id.sms_compose_button).performClick();
        Intent compose = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("mailto", compose.getData().getScheme());
        widget.findViewById(R.id.header_title).performClick();
        Intent app = shadowOf(host).getNextStartedActivity();
        assertNotNull(app.getSelector());
        assertTrue(app.getSelector().hasCategory(Intent.CATEGORY_APP_EMAIL));
    }
}

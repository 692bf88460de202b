/*
 * Robolectric tests of the launcher's dock: the swipe gestures on ShortcutDock, the long-press
 * dialog that chooses what a swipe up does, the popups that read the call log, SMS and bookmark
 * providers, and a two-dock looping setup with a custom background and a dropped shortcut. Small
 * helpers build synthetic touch sequences and drive the most recent AlertDialog by row index. Most
 * tests start the Launcher through HomeScreenItemsTest.start(); the last builds its own
 * ActivityController so it can recreate the activity. Launcher.proUnlocked is a static flag that
 * some tests switch on, so lockPlus clears it after every test.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DockTest {

    /**
     * proUnlocked is static, so it outlives a test within the same JVM; clearing it here keeps
     * tests that expect the Plus prompt independent of run order.
     */
    @After
    public void lockPlus() {
        Launcher.proUnlocked = false;
    }

    /**
     * All three events share the same downTime t, so the dock reads them as one gesture: DOWN at
     * the dock centre, MOVE at half the offset, UP at the full offset, 10 ms apart. For dx = 0, dy
     * = -100 on a dock 80 px high, y goes 40, -10, -60.
     */
    private static void swipe(ShortcutDock dock, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = dock.getWidth() / 2f;
        float y = dock.getHeight() / 2f;
        dock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        dock.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        dock.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void swipeUp(Launcher launcher) {
        // A purely vertical 100 px upward swipe, which the tests below treat as triggering the
        // dock's stored swipe action.
        swipe(launcher.dock, 0, -100);
    }

    /** The dock that is on screen: the child that the dock's scroll leaves visible. */
    private static int shownDock(ShortcutDock dock) {
        // Returns the index of the first child with a non-empty visible rect after the dock's
        // scroll, or -1 when no child is visible.
        for (int i = 0; i < dock.getChildCount(); i++) {
            if (dock.getChildAt(i).getLocalVisibleRect(new android.graphics.Rect())) {
                return i;
            }
        }
        return -1;
    }

    /** A long press on the shown dock, then a row of the dialog that it opens. */
    private static void pickAction(Launcher launcher, int row) {
        // The long press goes to the currently shown child, so with several docks the chosen
        // action is set on that dock only.
        launcher.dock.getChildAt(shownDock(launcher.dock)).performLongClick();
        pick(row);
    }

    private static AlertDialog pick(int row) {
        // Works on the latest dialog, so the caller must have just opened one; the null view and
        // equal position and id match how a plain list click is reported.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, row, row);
        return dialog;
    }

    private static boolean fullscreen(Launcher launcher) {
        // Tests the FLAG_FULLSCREEN bit of the window attributes rather than the whole flags
        // value, so other window flags don't affect the result.
        return (launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Walks several dialog rows in turn, each followed by a swipe up that runs the action just
     * chosen.
     */
    @Test
    public void aSwipeUpPerformsTheDocksActionWhichIsKeptAcrossRestarts() throws Exception {
        Launcher launcher = HomeScreenItemsTest.start();
        swipeUp(launcher);
        // Before any row is picked, a swipe up leaves the window out of fullscreen.
        assertFalse(fullscreen(launcher));
        // Row 7 makes the swipe toggle fullscreen: the next swipe turns it on and the one after
        // turns it off again.
        pickAction(launcher, 7);
        swipeUp(launcher);
        assertTrue(fullscreen(launcher));
        swipeUp(launcher);
        assertFalse(fullscreen(launcher));

        pickAction(launcher, 4);
        swipeUp(launcher);
        // Row 4 opens a dialog of screen previews; the third preview (index 2) in its first
        // content child switches the workspace to screen 2.
        ViewGroup previews = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) previews.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, launcher.getWorkspace().getCurrentScreen());
        // After row 5 and a swipe, canShowAllApps() reports false.
        pickAction(launcher, 5);
        swipeUp(launcher);
        assertFalse(launcher.canShowAllApps());

        ShadowActivity shadow = shadowOf(launcher);
        // Row 2 first starts an activity for result; answering it with a shortcut-maker component
        // makes the launcher start that maker under REQUEST_DOCK_SHORTCUT, and the
        // EXTRA_SHORTCUT_INTENT it returns becomes what the swipe launches.
        pickAction(launcher, 2);
        Intent maker = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example.contacts", "com.example.contacts.Maker");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, maker);
        ShadowActivity.IntentForResult made = shadow.getNextStartedActivityForResult();
        assertEquals(Launcher.REQUEST_DOCK_SHORTCUT, made.requestCode);
        assertEquals(maker.getComponent(), made.intent.getComponent());
        Intent call = new Intent(Intent.ACTION_DIAL).setClassName("com.example.contacts", "com.example.contacts.Call");
        shadow.receiveResult(made.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, call));
        swipeUp(launcher);
        assertEquals(call.getComponent(), shadow.getNextStartedActivity().getComponent());

        // Row 1 asks for an app under REQUEST_DOCK_APP; a freshly started Launcher launching that
        // app on swipe shows the choice was persisted, not only held in memory.
        pickAction(launcher, 1);
        ShadowActivity.IntentForResult appList = shadow.getNextStartedActivityForResult();
        assertEquals(Launcher.REQUEST_DOCK_APP, appList.requestCode);
        Intent app = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail", "com.example.mail.Inbox");
        shadow.receiveResult(appList.intent, Activity.RESULT_OK, app);
        Launcher next = HomeScreenItemsTest.start();
        swipeUp(next);
        assertEquals(app.getComponent(), shadowOf(next).getNextStartedActivity().getComponent());
    }

    /**
     * While proUnlocked is false, row 3 shows the Plus dialog instead of its action, and a popup
     * action set directly is still refused when the swipe runs it.
     */
    @Test
    public void rowThreeWhileLockedPromptsForTheUpgrade() throws Exception {
        Launcher launcher = HomeScreenItemsTest.start();
        pickAction(launcher, 3);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Только в Plus", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's activity start only shows up after the main looper runs its
        // pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.selmevex.launcher.UnlockPlusActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // setDockSwipeIntent skips the dialog, so the new Plus prompt on the swipe shows the lock
        // is checked again when the action runs.
        launcher.setDockSwipeIntent(0, new Intent("com.selmevex.launcher.intent.action.POPUP_BOOKMARKS"));
        swipeUp(launcher);
        AlertDialog stored = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(prompt, stored);
        assertEquals("Только в Plus", shadowOf(stored).getTitle().toString());
    }

    private static void insertCall(String number, int type) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        // DATE is the insert time, so a later insert sorts as a newer call.
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    /**
     * Two missed calls and one incoming call: only the missed ones are listed, newest first, and a
     * row click opens that call's URI.
     */
    @Test
    public void theMissedCallsPopupListsTheCallLogsMissedCalls() throws Exception {
        // Registers the stub call-log provider under the "call_log" authority so
        // CallLog.Calls.CONTENT_URI resolves to it.
        Robolectric.setupContentProvider(com.selmevex.launcher.stubs.CallLogProvider.class, "call_log");
        insertCall("+79000000001", CallLog.Calls.MISSED_TYPE);
        insertCall("+79000000002", CallLog.Calls.INCOMING_TYPE);
        Launcher launcher = HomeScreenItemsTest.start();
        // Set after start and before the long press so that row 3 opens its own choices instead of
        // the Plus prompt.
        Launcher.proUnlocked = true;
        pickAction(launcher, 3);
        pick(0);
        // The 5 ms pause gives the third call a strictly later DATE, so it sorts first in the
        // popup.
        Thread.sleep(5);
        insertCall("+79000000003", CallLog.Calls.MISSED_TYPE);
        shadowOf(Looper.getMainLooper()).idle();

        swipeUp(launcher);
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter calls = popup.getListView().getAdapter();
        assertEquals(2, calls.getCount());
        assertEquals("+79000000003", calls.getItem(0));
        assertEquals("+79000000001", calls.getItem(1));
        popup.getListView().performItemClick(null, 1, 1);
        // The second row is the first missed call, inserted first, which the test expects to carry
        // id 1 in its content URI.
        assertEquals(ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, 1),
                shadowOf(launcher).getNextStartedActivity().getData());
    }

    private static ListAdapter popup(Launcher launcher, String action) {
        // Writes the action straight onto dock 0 through the intent action prefix plus the given
        // name, then returns the adapter of the popup the swipe opens.
        launcher.setDockSwipeIntent(0, new Intent("com.selmevex.launcher.intent.action." + action));
        swipeUp(launcher);
        return ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getAdapter();
    }

    /**
     * Each loop pass inserts one SMS and one browser row, with read and bookmark both set to the
     * pass number: pass 0 gives an unread SMS and a non-bookmark page, pass 1 a read SMS and a
     * bookmark.
     */
    @Test
    public void theSmsAndBookmarkPopupsListOnlyUnreadMessagesAndBookmarks() throws Exception {
        Robolectric.setupContentProvider(com.selmevex.launcher.stubs.SmsProvider.class, "sms");
        Robolectric.setupContentProvider(com.selmevex.launcher.stubs.BrowserBookmarksProvider.class, "browser");
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int read = 0; read < 2; read++) {
            ContentValues sms = new ContentValues();
            sms.put("thread_id", 7);
            sms.put("address", "+7900000000" + read);
            sms.put("body", "Привет");
            sms.put("read", read);
            resolver.insert(android.net.Uri.parse("content://sms/inbox"), sms);
            ContentValues page = new ContentValues();
            page.put("title", "Страница " + read);
            page.put("url", "http://example.com/" + read);
            page.put("bookmark", read);
            resolver.insert(android.provider.Browser.BOOKMARKS_URI, page);
        }
        Launcher launcher = HomeScreenItemsTest.start();
        Launcher.proUnlocked = true;
        ListAdapter messages = popup(launcher, "POPUP_UNREAD_SMS");
        // Only the unread SMS (read = 0, address "+7900000000" plus "0") is listed, shown as
        // "address: body".
        assertEquals(1, messages.getCount());
        assertEquals("+79000000000: Привет", messages.getItem(0));
        ListAdapter bookmarks = popup(launcher, "POPUP_BOOKMARKS");
        // Only the page with bookmark = 1 is listed, and clicking it opens its URL.
        assertEquals(1, bookmarks.getCount());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("http://example.com/1", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    /**
     * NATIVE graphics mode makes bitmaps keep real pixels, so the PNG background can be read back
     * pixel by pixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoDocksLoopAndKeepTheShortcutsDroppedOnThem() throws Exception {
        // Two docks, looping on and a custom background, committed before the activity is built so
        // the first layout reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_dock_number", "2").putBoolean("key_dock_looping", true)
                .putString("key_dock_background", "custom").commit();
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput(
                "dock_custom_background_portrait.png", 0)) {
            // An 8x2 bitmap filled with one colour, so any pixel of the decoded background, such
            // as (4, 1), must have that colour.
            Bitmap picture = Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF3060C0);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() takes the activity through create, start and resume; awaitLoad then waits for
        // the home items to load.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        HomeScreenItemsTest.awaitLoad();
        ShortcutDock dock = controller.get().dock;
        assertEquals(2, dock.getChildCount());
        assertEquals(0xFF3060C0, ((BitmapDrawable) dock.getChildAt(1).getBackground()).getBitmap().getPixel(4, 1));
        // Half-width swipes change docks: left goes 0 to 1, left again wraps from 1 back to 0
        // because of looping, and right from 0 wraps back to 1.
        swipe(dock, -dock.getWidth() / 2, 0);
        assertEquals(1, shownDock(dock));
        swipe(dock, -dock.getWidth() / 2, 0);
        assertEquals(0, shownDock(dock));
        swipe(dock, dock.getWidth() / 2, 0);
        assertEquals(1, shownDock(dock));

        ShortcutInfo mail = new ShortcutInfo();
        mail.itemType = 1;
        mail.title = "Почта";
        mail.intent = new Intent(Intent.ACTION_VIEW);
        // itemType 1 with an intent is accepted; the null source and zero coordinates drop the
        // item onto the dock that is shown, which is dock 1.
        assertTrue(dock.acceptDrop(null, 0, 0, 0, 0, mail));
        dock.onDrop(null, 0, 0, 0, 0, mail);
        // Recreating the activity tests that both the shown dock and the dropped shortcut come
        // back from stored state.
        controller.recreate();
        HomeScreenItemsTest.awaitLoad();
        Launcher launcher = controller.get();
        assertEquals(1, shownDock(launcher.dock));
        TextView shortcut = (TextView) ((ViewGroup) launcher.dock.getChildAt(1)).getChildAt(0);
        assertEquals("Почта", shortcut.getText().toString());
        shortcut.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(launcher).getNextStartedActivity().getAction());
    }
}

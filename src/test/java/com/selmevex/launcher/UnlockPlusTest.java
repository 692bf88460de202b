/*
 * Exercises the screen that unlocks the paid features from an email and a transaction ID. Each
 * test fills the two fields through unlock, clicks the button, and then checks the toast, the
 * started intent, the static Launcher.proUnlocked flag or the default shared preferences. Two
 * tests depend on LicenseServer: one starts it and the other stops it, so the outcome of the
 * network step is set by that call. awaitToast polls because the verify task's toast appears only
 * after real time passes and the main looper runs. The last test writes stored values directly and
 * checks that starting Launcher clears a flag set beforehand.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.selmevex.launcher.stubs.LicenseServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnlockPlusTest {

    /**
     * Builds a new, fully set-up activity on each call, so every call starts from a fresh screen.
     * The click runs with whatever was typed, empty strings included.
     */
    private static UnlockPlusActivity unlock(String email, String txnId) {
        UnlockPlusActivity activity = Robolectric.buildActivity(UnlockPlusActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.unlock_email)).setText(email);
        ((EditText) activity.findViewById(R.id.unlock_txn_id)).setText(txnId);
        activity.findViewById(R.id.unlock_button).performClick();
        return activity;
    }

    /** Runs the main looper until the verify task has shown its toast. */
    private static String awaitToast() throws InterruptedException {
        // Makes up to 200 rounds of 50 ms, about ten seconds, and stops as soon as any toast
        // exists. If no toast appears in that time, the caller's check fails.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyFieldsToastAndRequestCodeOpensTheSite() {
        // An empty email with an ID present gives the email message. A filled email with an empty
        // ID then gives the ID message, so each field is checked on its own.
        unlock("", "123");
        assertEquals("Please enter your Paypal email address", ShadowToast.getTextOfLatestToast());
        UnlockPlusActivity activity = unlock("me@example.com", "");
        assertEquals("Please enter your Paypal transaction ID", ShadowToast.getTextOfLatestToast());

        // The request-code button opens the site with a view intent and sends nothing to the
        // server.
        activity.findViewById(R.id.request_code).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.homescreen.example/", site.getDataString());
    }

    @Test
    public void refusedUnlockLeavesItLockedAndStoresNothing() throws Exception {
        // The server must be running for the request to reach it. The body it records shows the
        // form encoding, with the @ in the email sent as %40.
        LicenseServer.start();
        UnlockPlusActivity activity = unlock("me@example.com", "TXN42");
        assertTrue(awaitToast().startsWith("The information entered is not valid."));
        assertTrue(LicenseServer.requests.contains("email=me%40example.com&txn_id=TXN42"));
        // A refused answer must leave the static flag false and must write neither the email key
        // nor the verify key.
        assertFalse(Launcher.proUnlocked);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(prefs.contains(activity.getString(R.string.key_lpp_email)));
        assertFalse(prefs.contains(activity.getString(R.string.key_lpp_verify)));
    }

    @Test
    public void noServerGivesTheConnectionError() throws Exception {
        // With the server stopped the request cannot connect, and the toast differs from the one a
        // refusal gives.
        LicenseServer.stop();
        unlock("me@example.com", "TXN42");
        assertTrue(awaitToast().startsWith("There was an error while trying to connect to the server"));
        assertFalse(Launcher.proUnlocked);
    }

    @Test
    public void storedValuesThatDoNotValidateLeaveItLockedAtStart() {
        // The keys are written by their literal names, so the test relies on these matching the
        // key resources the app reads. The verify value does not validate for this email and ID.
        PreferenceManager.getDefaultSharedPreferences(Robolectric.setupActivity(UnlockPlusActivity.class)).edit()
                .putString("key_lpp_email", "me@example.com").putString("key_lpp_txn_id", "TXN42")
                .putString("key_lpp_verify", "c2lnbmF0dXJl").commit();
        // The flag is set to true first, so the false checked afterwards shows that Launcher's
        // start-up check cleared it.
        Launcher.proUnlocked = true;
        Robolectric.buildActivity(Launcher.class).setup();
        assertFalse(Launcher.proUnlocked);
    }
}

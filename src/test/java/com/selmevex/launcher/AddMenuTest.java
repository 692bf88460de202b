package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddMenuTest {

    private static AlertDialog pick(int row) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, row, row);
        return dialog;
    }

    @Test
    public void theAddDialogListsFiveGroupsAndEachWidgetRowStartsItsChooser() throws Exception {
        Launcher launcher = HomeScreenItemsTest.start();
        shadowOf(launcher).clickMenuItem(0);
        assertEquals(LauncherPreferencesActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        shadowOf(launcher).clickMenuItem(Launcher.DIALOG_ADD);
        ListAdapter groups = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(5, groups.getCount());
        assertEquals("Виджеты лаунчера", ((TextView) groups.getView(2, null, null)).getText().toString());
        pick(2);
        String[] packages = { "people", "bookmarks", "calendar", "sms", "twitter", "facebook", "friends", "gmail" };
        for (int row = 0; row < 8; row++) {
            pick(row);
            ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
            assertEquals("com.selmevex.launcher." + packages[row] + "widget.WidgetChooserActivity",
                    started.intent.getComponent().getClassName());
            assertEquals(2000 + row, started.requestCode);
        }
    }

    @Test
    public void aShortcutAddedThroughTheDialogLandsOnTheScreenAndInTheTable() throws Exception {
        Launcher launcher = HomeScreenItemsTest.start();
        ShadowActivity shadow = shadowOf(launcher);
        shadow.clickMenuItem(Launcher.DIALOG_ADD);
        pick(0);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.intent.getAction());
        Intent chosen = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example.maps", "com.example.maps.Shortcuts");
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        ShadowActivity.IntentForResult create = shadow.getNextStartedActivityForResult();
        assertEquals(chosen, create.intent);
        Intent target = new Intent(Intent.ACTION_VIEW).setClassName("com.example.maps", "com.example.maps.Home");
        shadow.receiveResult(create.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Дом"));

        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        ShortcutEditActivity editor = Robolectric.buildActivity(ShortcutEditActivity.class, edit.intent).setup().get();
        assertEquals("Дом", editor.labelEdit.getText().toString());
        editor.labelEdit.setText("Домой");
        editor.findViewById(R.id.ok_button).performClick();
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        CellLayout screen = HomeScreenItemsTest.screen(launcher, launcher.getWorkspace().getCurrentScreen());
        assertEquals("Домой", ((TextView) screen.getChildAt(0)).getText().toString());
        Cursor c = launcher.getContentResolver().query(FavoritesUris.favoritesNotifyUri, null, null, null, null);
        c.moveToFirst();
        assertEquals("Домой", c.getString(c.getColumnIndexOrThrow("title")));
        assertEquals(target.toUri(0), c.getString(c.getColumnIndexOrThrow("intent")));
        c.close();
    }
}

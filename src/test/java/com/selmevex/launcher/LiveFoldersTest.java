/*
 * Tests live folders end to end. LiveFolderProvider, registered under the livefolders authority,
 * serves two rows. The Launcher adds a folder through its Add dialog and the results of the
 * activities it starts, and the folder is then opened, used, closed, renamed and reloaded on a
 * fresh start. The helpers expect the folder to be the first child of the current screen.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.LiveFolders;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.EditText;

import com.selmevex.launcher.stubs.LiveFolderProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LiveFoldersTest {
    private static final Uri ITEMS = Uri.parse("content://livefolders/items");
    private static final Uri PEOPLE = Uri.parse("content://com.example.contacts/people");

    @Before
    public void source() {
        Robolectric.setupContentProvider(LiveFolderProvider.class, "livefolders");
        // Any AsyncTask the code starts then finishes within the call that executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContentValues anna = new ContentValues();
        anna.put(LiveFolders.NAME, "Анна");
        // Анна gets only a name, while Борис also gets his own view intent, so the two rows cover
        // both click paths.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ITEMS, anna);
        ContentValues boris = new ContentValues();
        boris.put(LiveFolders.NAME, "Борис");
        boris.put(LiveFolders.INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/b")).toUri(0));
        RuntimeEnvironment.getApplication().getContentResolver().insert(ITEMS, boris);
    }

    private static LiveFolderIcon icon(Launcher launcher) {
        return (LiveFolderIcon) HomeScreenItemsTest.screen(launcher, launcher.getWorkspace().getCurrentScreen()).getChildAt(0);
    }

    /** Taps the icon and waits for the folder's rows. */
    private static AbsListView open(Launcher launcher) {
        icon(launcher).performClick();
        // The idle runs what the click posted; findViewById gives null while no folder is open.
        shadowOf(Looper.getMainLooper()).idle();
        return (AbsListView) launcher.findViewById(R.id.folder_content);
    }

    @Test
    public void aLiveFolderAddedThroughTheDialogOpensAndItsRowsStartTheirIntents() throws Exception {
        Launcher launcher = HomeScreenItemsTest.start();
        ShadowActivity shadow = shadowOf(launcher);
        shadow.clickMenuItem(Launcher.DIALOG_ADD);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(LiveFolders.ACTION_CREATE_LIVE_FOLDER,
                ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent chosen = new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER).setClassName("com.example.contacts", "com.example.contacts.Folders");
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        ShadowActivity.IntentForResult create = shadow.getNextStartedActivityForResult();
        // The picked component is then started for result exactly as it was returned.
        assertEquals(chosen, create.intent);
        // The answer gives the data URI, name, base intent and list mode but no icon, so the
        // folder uses the default icon.
        shadow.receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(ITEMS)
                .putExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME, "Друзья")
                .putExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT, new Intent(Intent.ACTION_VIEW, PEOPLE))
                .putExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE, LiveFolders.DISPLAY_MODE_LIST));
        assertEquals("Друзья", icon(launcher).getText().toString());
        assertTrue(((LiveFolderInfo) icon(launcher).getTag()).usingDefaultIcon);

        // rows by name: Анна has no intent of her own, Борис has one
        AbsListView list = open(launcher);
        // Анна has no intent of her own, so the base intent is started with "1" appended to PEOPLE
        // as its data.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Uri.withAppendedPath(PEOPLE, "1"), shadow.getNextStartedActivity().getData());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("http://example.com/b", shadow.getNextStartedActivity().getDataString());

        // A full Back press, down then up, closes the open folder and is consumed there, so the
        // activity does not finish.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(launcher.findViewById(R.id.folder_content));
        assertFalse(launcher.isFinishing());

        // A new Launcher reloads the name and display mode from the table.
        Launcher next = HomeScreenItemsTest.start();
        assertEquals("Друзья", icon(next).getText().toString());
        assertEquals(LiveFolders.DISPLAY_MODE_LIST, ((LiveFolderInfo) icon(next).getTag()).displayMode);
    }

    @Test
    public void aFolderRenamedFromItsTitleKeepsTheNameAfterARestartAndAnEmptyNameChangesNothing() throws Exception {
        ContentValues folder = new ContentValues();
        folder.put("itemType", 3);
        folder.put("title", "Друзья");
        folder.put("uri", ITEMS.toString());
        folder.put("displayMode", LiveFolders.DISPLAY_MODE_GRID);
        folder.put("container", ItemInfo.CONTAINER_DESKTOP);
        folder.put("screen", 0);
        // With an icon package and resource given, the loaded folder uses them rather than the
        // default icon.
        folder.put("iconPackage", "com.selmevex.launcher");
        folder.put("iconResource", "com.selmevex.launcher:drawable/icon");
        RuntimeEnvironment.getApplication().getContentResolver().insert(FavoritesUris.favoritesNotifyUri, folder);
        Launcher launcher = HomeScreenItemsTest.start();
        assertFalse(((LiveFolderInfo) icon(launcher).getTag()).usingDefaultIcon);

        // The empty name goes first; Друзья must survive it, and the later rename must still take
        // effect.
        for (String name : new String[] { "", "Семья" }) {
            open(launcher);
            // Tapping the title opens the rename dialog and closes the folder.
            launcher.findViewById(R.id.folder_title).performClick();
            assertNull(launcher.findViewById(R.id.folder_content));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.folder_name)).setText(name);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(name.isEmpty() ? "Друзья" : name, icon(launcher).getText().toString());
            // The pending rename target is cleared whether the name was taken or ignored.
            assertNull(launcher.renameFolderInfo);
        }

        // The name returns on a fresh start, so the rename was written to the table.
        assertEquals("Семья", icon(HomeScreenItemsTest.start()).getText().toString());
    }
}

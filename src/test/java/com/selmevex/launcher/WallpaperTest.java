/*
 * Drives the wallpaper path from the launcher's add dialog through WallpaperChooser and back to
 * the workspace background. Native graphics mode makes bitmaps hold real pixels, so the chosen
 * wallpaper is recognised by the colour of its top-left pixel. The AsyncTask executor is replaced
 * so that background loads finish at once.
 */
package com.selmevex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @Test
    public void choosingTheSecondWallpaperSetsItAndTheLauncherShowsIt() throws Exception {
        // Runs AsyncTask work on the calling thread, so the chooser's bitmap loads need no
        // waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Launcher launcher = HomeScreenItemsTest.start();
        shadowOf(launcher).clickMenuItem(Launcher.DIALOG_ADD);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        WallpaperChooser chooser = Robolectric.buildActivity(WallpaperChooser.class, started).setup().get();

        Gallery gallery = (Gallery) chooser.findViewById(R.id.gallery);
        assertEquals(3, gallery.getCount());
        // Selecting index 1 and idling the main looper loads that wallpaper into currentBitmap.
        // Its first pixel is expected to be this green.
        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        int green = 0xFF2E5E3A;
        assertEquals(green, chooser.currentBitmap.getPixel(0, 0));

        chooser.findViewById(R.id.set).performClick();
        assertTrue(chooser.isFinishing());
        // Idling after the set click lets the launcher react and put the same image behind the
        // workspace.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(green, ((BitmapDrawable) launcher.getWorkspace().getBackground()).getBitmap().getPixel(0, 0));
    }
}

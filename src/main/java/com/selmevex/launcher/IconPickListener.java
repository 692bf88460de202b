/*
 * A tap on the shortcut editor's icon opens an image picker over external storage, and the picked
 * image comes back to that activity under request code 1.
 */
package com.selmevex.launcher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

/**
 * A tap on the shortcut's icon picks an image for it (request 1).
 */
final class IconPickListener implements View.OnClickListener {
    private final ShortcutEditActivity activity;

    IconPickListener(ShortcutEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        } catch (ActivityNotFoundException e) {
            // When no app handles the image pick, a long toast appears instead of a crash.
            Toast.makeText(activity, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }
}

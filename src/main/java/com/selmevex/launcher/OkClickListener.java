package com.selmevex.launcher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Returns the edited shortcut: its intent, the label as typed and the picked icon, if any.
 */
final class OkClickListener implements View.OnClickListener {
    private final ShortcutEditActivity activity;

    OkClickListener(ShortcutEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent result = new Intent(activity.shortcutIntent);
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.labelEdit.getText().toString());
        if (activity.iconBitmap != null) {
            result.putExtra(Intent.EXTRA_SHORTCUT_ICON, activity.iconBitmap);
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}

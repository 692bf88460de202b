package com.selmevex.launcher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the site where Plus is bought, which gives the e-mail and transaction id to unlock with.
 */
final class RequestCodeListener implements View.OnClickListener {
    private UnlockPlusActivity activity;

    RequestCodeListener(UnlockPlusActivity activity2) {
        super();
        activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.homescreen.example/")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Браузер не найден", Toast.LENGTH_SHORT).show();
        }
    }
}

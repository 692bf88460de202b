/*
 * Reads the status field on click: empty text only shows a toast asking for a message, otherwise a
 * PostStatusTask publishes it to the user's feed.
 */
package com.selmevex.launcher.facebookwidget;

import android.view.View;
import android.widget.Toast;

final class SendStatusClickListener implements View.OnClickListener {
    final FacebookUpdateActivity activity;

    SendStatusClickListener(FacebookUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String message = activity.statusEdit.getText().toString();
        // Only empty text is refused; text made only of whitespace passes and is sent.
        if (message == null || message.equals("")) {
        	Toast.makeText(activity, "Напишите сообщение для отправки", Toast.LENGTH_LONG).show();
        	return;
        }

        new PostStatusTask(this, message).execute();
    }
}

/*
 * Checks the comment text on click: an empty field shows a toast asking for a message and sends
 * nothing, otherwise a PostCommentTask sends the text.
 */
package com.selmevex.launcher.facebookwidget;

import android.view.View;
import android.widget.Toast;

final class SendPostClickListener implements View.OnClickListener {
    final FacebookPostActivity activity;

    SendPostClickListener(FacebookPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String message = activity.commentEdit.getText().toString();
        if (message == null || message.equals("")) {
        	Toast.makeText(activity, "Напишите сообщение для отправки", Toast.LENGTH_LONG).show();
        	return;
        }

        // A fresh task is made per click, since each AsyncTask instance can be executed only once.
        new PostCommentTask(this, message).execute();
    }
}

/*
 * Shows a long toast with a Facebook error label and the exception's message. Because it shows a
 * Toast, it needs a thread with a Looper, such as the main thread.
 */
package com.selmevex.launcher.friendswidget;

import android.widget.Toast;

final class FacebookErrorToast implements Runnable {
    private final Exception error;
    private PostStatusTask task;

    FacebookErrorToast(PostStatusTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    public final void run() {
        Toast.makeText(task.owner.activity,
                       "Ошибка Facebook: " + error.getMessage(),
                       Toast.LENGTH_LONG).show();
    }
}

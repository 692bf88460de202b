/*
 * Shows a long toast with a Twitter error label and the exception's message. Because it shows a
 * Toast, it needs a thread with a Looper, such as the main thread.
 */
package com.selmevex.launcher.friendswidget;

import android.widget.Toast;

final class TwitterErrorToast implements Runnable {
    private final Exception error;
    private PostStatusTask task;

    TwitterErrorToast(PostStatusTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    public final void run() {
        Toast.makeText(task.owner.activity,
                       "Ошибка Twitter: " + error.getMessage(),
                       Toast.LENGTH_LONG).show();
    }
}

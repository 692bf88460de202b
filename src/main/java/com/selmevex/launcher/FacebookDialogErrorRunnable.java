/*
 * Reports a Facebook dialog's error as a long toast over the listener's activity.
 */
package com.selmevex.launcher;

import android.widget.Toast;

import com.facebook.android.FacebookError;

final class FacebookDialogErrorRunnable implements Runnable {
  private FacebookLoginListener host;
  private final FacebookError error;

  FacebookDialogErrorRunnable(FacebookLoginListener host, FacebookError error) {
    this.host = host;
    this.error = error;
  }

  @Override
  public final void run() {
    // Toast needs a Looper, so run this on the main thread.
    Toast.makeText(host.activity,
        "Ошибка Facebook: " + error.getMessage(),
        Toast.LENGTH_LONG).show();
  }
}

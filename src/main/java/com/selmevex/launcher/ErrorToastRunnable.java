package com.selmevex.launcher;

import android.widget.Toast;

import com.facebook.android.DialogError;

final class ErrorToastRunnable implements Runnable {
  private FacebookLoginListener host;
  private final DialogError exception;
  private TwitterAuthRunnable authRunnable;
  private final Exception error;
  
  ErrorToastRunnable(FacebookLoginListener host, DialogError exception) {
    this.host = host;
    this.exception = exception;
    this.error = null;
  }

  ErrorToastRunnable(TwitterAuthRunnable twitterAuthRunnable, Exception exception) {
    this.authRunnable = twitterAuthRunnable;
    this.error = exception;
    this.exception = null;
  }

  /**
   * Shows the exception's message as a long toast: a Twitter login error in the auth runnable's
   * activity, else a Facebook error in the login listener's.
   */
  @Override
  public final void run() {
    if (authRunnable != null) {
      Toast.makeText(authRunnable.activity, error.getMessage(), Toast.LENGTH_LONG).show();
      return;
    }
    Toast.makeText(host.activity, 
        "Ошибка: " + exception.getMessage(), 
        Toast.LENGTH_LONG).show();
  }
}

package com.selmevex.launcher;

import android.widget.Toast;

import com.facebook.android.DialogError;

final class ErrorToastRunnable implements Runnable {
  private FacebookLoginListener host;
  private final DialogError exception;
  
  ErrorToastRunnable(FacebookLoginListener host, DialogError exception) {
    this.host = host;
    this.exception = exception;
  }

  @Override
  public final void run() {
    Toast.makeText(host.activity, 
        "Ошибка: " + exception.getMessage(), 
        Toast.LENGTH_LONG).show();
  }
}

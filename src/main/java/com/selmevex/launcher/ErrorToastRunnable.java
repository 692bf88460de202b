package com.selmevex.launcher;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
  private FacebookLoginListener host;
  private final com.a.a.b exception;
  
  ErrorToastRunnable(FacebookLoginListener host, com.a.a.b exception) {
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

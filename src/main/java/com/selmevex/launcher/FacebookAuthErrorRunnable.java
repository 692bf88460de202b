/*
 * When run, shows a long toast with a fixed Russian-language authentication error, using the login
 * listener's activity as its context.
 */
package com.selmevex.launcher;

import android.widget.Toast;

final class FacebookAuthErrorRunnable implements Runnable {
	private FacebookLoginListener loginListener;

	FacebookAuthErrorRunnable(FacebookLoginListener facebookLoginListener) {
		this.loginListener = facebookLoginListener;
	}

	public final void run() {
		Toast.makeText(this.loginListener.activity, "Ошибка аутентификации в Facebook.", Toast.LENGTH_LONG).show();
	}
}

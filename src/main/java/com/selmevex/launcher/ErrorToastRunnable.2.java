package com.selmevex.launcher;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
	private TwitterAuthRunnable authRunnable;
	private final Exception exception;

	ErrorToastRunnable(TwitterAuthRunnable twitterAuthRunnable, Exception exception) {
		this.authRunnable = twitterAuthRunnable;
		this.exception = exception;
	}

	/**
	 * Shows the exception's message as a long toast, using the auth runnable's context.
	 */
	public final void run() {
		Toast.makeText(this.authRunnable.context, this.exception.getMessage(), 1).show();
	}
}

/*
 * Posts the typed text as a comment on the activity's post with a background POST to its comments
 * edge, showing dialog 1 while it runs. onPostExecute always shows the outcome in a toast but
 * closes the activity only on success, so after a failure the activity stays open.
 */
package com.selmevex.launcher.facebookwidget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.Facebook;

final class PostCommentTask extends AsyncTask {
	private SendPostClickListener listener;
	private final String message;

	PostCommentTask(SendPostClickListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}

	/**
	 * res[0] is the status checked after execution (OK or no), and res[1] is the text shown to the
	 * user.
	 */
	private String[] sendComment() {
		String[] res = new String[2];
		Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		facebook.setAccessToken(FacebookWidget.accessToken);
		try {
			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			facebook.request(listener.activity.postId + "/comments", bundle, "POST");
			res[0] = "OK";
			res[1] = "Успешно";
		} catch (Exception e) {
			res[0] = "no";
			res[1] = "Не могу завершить требуемое действие";
		}
		return res;
	}

	@Override
	protected final Object doInBackground(Object... unused) {
		return sendComment();
	}

	@Override
	protected final void onPostExecute(Object result) {
    	String[] res = (String[]) result;
		// dismissDialog throws if the dialog was never shown, and that exception is ignored so the
		// toast still appears.
		try {
        	listener.activity.dismissDialog(1);
		} catch (Exception e) {
		}
    	Toast.makeText(listener.activity, res[1], Toast.LENGTH_LONG).show();
    	if (res[0].equals("OK"))
    		listener.activity.finish();
	}

	@Override
	protected final void onPreExecute() {
		listener.activity.showDialog(1);
	}
}

/*
 * Likes the activity's post with a POST to its likes edge. onPreExecute shows dialog 1, the
 * request runs in the background, and onPostExecute dismisses the dialog and shows the result text
 * in a toast.
 */
package com.selmevex.launcher.facebookwidget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.Facebook;

final class LikeTask extends AsyncTask {
	private LikeClickListener listener;

	LikeTask(LikeClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns a status and a message: OK with a success text, or no with an error text when the
	 * request throws.
	 */
	private String[] sendLike() {
		String[] res = new String[2];
		Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		facebook.setAccessToken(FacebookWidget.accessToken);
		try {
			Bundle bundle = new Bundle();
			facebook.request(listener.activity.postId + "/likes", bundle, "POST");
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
		return sendLike();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String[] res = (String[]) result;
		try {
			listener.activity.dismissDialog(1);
		} catch (Exception e) {
		}
		Toast.makeText(listener.activity, res[1], Toast.LENGTH_LONG).show();
	}

	@Override
	protected final void onPreExecute() {
		listener.activity.showDialog(1);
	}
}

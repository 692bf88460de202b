/*
 * Publishes the typed status to the user's own feed with a background POST to me/feed, showing
 * dialog 1 during the request. On success it starts the update service so the new post is fetched
 * into the store, then closes the activity. On failure only the error toast appears and the
 * activity stays open.
 */
package com.selmevex.launcher.facebookwidget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.Facebook;

final class PostStatusTask extends AsyncTask {
    private SendStatusClickListener listener;
    private final String message;

    PostStatusTask(SendStatusClickListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    /**
     * res holds a status (OK or no) and the message to show in the toast; any exception from the
     * request yields no.
     */
    private String[] sendStatus() {
    	String[] res = new String[2];
        Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        facebook.setAccessToken(FacebookWidget.accessToken);
        try {
        	Bundle bundle = new Bundle();
        	bundle.putString("message", message);
        	facebook.request("me/feed", bundle, "POST");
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
        return sendStatus();
    }

    @Override
    protected final void onPostExecute(Object result) {
    	String[] res = (String[]) result;
        try {
        	// Errors from dismissing the dialog are ignored so the toast below still shows.
        	listener.activity.dismissDialog(1);
        } catch (Exception e) {}
    	Toast.makeText(listener.activity, res[1], Toast.LENGTH_LONG).show();
    	if (res[0].equals("OK")) {
    		listener.activity.startService(FacebookUpdateService.createUpdateIntent(listener.activity, true));
    		listener.activity.finish();
    	}
    }
    
    @Override
    protected final void onPreExecute() {
    	listener.activity.showDialog(1);
    }
}

/*
 * Sends on a background thread. Progress dialog 1 is shown first, and the API call is chosen by
 * the activity's type. Afterwards the dialog is dismissed and the result message is shown; on
 * success, an update is requested and the activity closes.
 */
package com.selmevex.launcher.twitterwidget;

import android.os.AsyncTask;
import android.widget.Toast;

import com.selmevex.launcher.UpdateService;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

final class SendTweetTask extends AsyncTask {
	private SendClickListener owner;
	private final AccessToken token;
	
	SendTweetTask(SendClickListener owner, AccessToken token) {
		super();
		this.owner = owner;
		this.token = token;
	}

	/**
	 * Returns two strings: a status of OK or NO, then a message for the user.
	 */
	private String[] postUpdate() {
		Twitter mTwitter = new TwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(TwitterProvider.CONSUMER_KEY, TwitterProvider.CONSUMER_SECRET);
		mTwitter.setOAuthAccessToken(token);
		
		try {
			// Type 3 sends a direct message, 2 a reply carrying the stored in-reply-to id, 4 a
			// retweet, and any other value a plain status.
			switch (owner.activity.type) {
			case 3:
				mTwitter.sendDirectMessage(owner.activity.recipientId, owner.activity.messageText.getText().toString());
				break;
			case 2:
				StatusUpdate status = new StatusUpdate(owner.activity.messageText.getText().toString());
				status.setInReplyToStatusId(owner.activity.inReplyToId);
				mTwitter.updateStatus(status);
				break;
			case 4:
				mTwitter.retweetStatus(owner.activity.retweetId);
				break;
			default:
				mTwitter.updateStatus(owner.activity.messageText.getText().toString());
				break;
			}
		} catch (Exception e) {
			// Any failure becomes a NO result with the exception's message, so onPostExecute
			// always receives an array.
			return new String[] { "NO", "Ошибка: " + e.getMessage() };
		}

		String[] response;
		switch (owner.activity.type) {
		case 3:
			response = new String[] { "OK", "Личное сообщение успешно отправлено" };
			break;
		case 4:
			response = new String[] { "OK", "Retweet was successful" };
			break;
		default:
			response = new String[]{ "OK", "Ваш статус успешно обновлен" };
			break;
		}
		return response;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return postUpdate();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String[] response = (String[]) result;

		try {
			// dismissDialog throws if dialog 1 is not being managed; the error is ignored so the
			// toast still appears.
			owner.activity.dismissDialog(1);
		} catch (Exception e) {
		}

		Toast.makeText(owner.activity, response[1], Toast.LENGTH_LONG).show();

		// Only an OK result starts the update service and finishes the activity; after NO the
		// compose screen stays open.
		if (response[0].equals("OK")) {
			owner.activity.startService(UpdateService.createUpdateIntent(owner.activity, true));
			owner.activity.finish();
		}
	}

	@Override
	protected final void onPreExecute() {
		owner.activity.showDialog(1);
	}
}

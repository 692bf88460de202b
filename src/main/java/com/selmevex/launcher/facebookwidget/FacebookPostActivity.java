/*
 * Shows one stored post from the status table with its author, text, date and optional media, and
 * wires the like, comment and send controls. onCreate first copies the stored token into the
 * static FacebookWidget.accessToken, so the listeners and CommentLoadTask that follow use it. It
 * then fills the views from the first matching row. onCreateDialog builds an indeterminate,
 * cancelable progress dialog for id 1 and returns null for any other id.
 */
package com.selmevex.launcher.facebookwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.R;
import com.selmevex.launcher.smswidget.SmsWidget;

/**
 * Shows one stored post (extra "postId") with its likes and comments, and lets the user like it
 * and comment on it.
 */
public class FacebookPostActivity extends Activity {
	String postId;
	EditText commentEdit;
	private MediaLoader mediaLoader = new MediaLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_post_activity);
		postId = getIntent().getStringExtra("postId");
		// The friends widget opens this screen too, with no Facebook widget to have read the token.
		FacebookWidget.accessToken = PreferenceManager.getDefaultSharedPreferences(this).getString("facebookAccessToken", "");

		// Column indices 0 to 8 below follow this projection's order, and the selection matches
		// the post by postId.
		Cursor c = getContentResolver().query(StatusColumns.CONTENT_URI, new String[] { "fromName", "fromId",
				"text", "createdTime", "picture", "link", "name", "caption", "description" }, "postId=?",
				new String[] { postId }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					((TextView) findViewById(R.id.user)).setText(c.getString(0));
					((ImageView) findViewById(R.id.user_photo)).setImageDrawable(FacebookWidget.getUserPicture(this, c.getString(1)));
					((TextView) findViewById(R.id.body)).setText(c.getString(2));
					((TextView) findViewById(R.id.date)).setText(SmsWidget.formatDateTime(c.getLong(3)));
					String picture = c.getString(4);
					// The media block stays hidden unless the picture URL is non-empty; clicking
					// it opens the link column.
					if (picture != null && !picture.equals("")) {
						View media = findViewById(R.id.media);
						media.setVisibility(View.VISIBLE);
						media.setOnClickListener(new OpenUrlClickListener(this, c.getString(5)));
						ImageView photo = (ImageView) findViewById(R.id.photo);
						// loadImage returns a cached drawable or null; on a miss the callback sets
						// the photo once the download finishes.
						photo.setImageDrawable(mediaLoader.loadImage(picture, new ImageViewCallback(this, photo)));
						((TextView) findViewById(R.id.name)).setText(c.getString(6));
						((TextView) findViewById(R.id.caption)).setText(c.getString(7));
						((TextView) findViewById(R.id.description)).setText(c.getString(8));
					}
				}
			} finally {
				c.close();
			}
		}

		findViewById(R.id.like_button).setOnClickListener(new LikeClickListener(this));
		View sendButton = findViewById(R.id.send_button);
		sendButton.setOnClickListener(new SendPostClickListener(this));
		commentEdit = (EditText) findViewById(R.id.comment);
		// The send button's visibility follows the comment field's focus.
		commentEdit.setOnFocusChangeListener(new FocusVisibilityListener(this, sendButton));
		// Started last, after the token and views are ready.
		new CommentLoadTask(this).execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		if (id == 1) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("Пожалуйста подождите ...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
		}
		return dialog;
	}
}

/*
 * onCreate reads the message type and the ids it needs from the starting intent, wires the send
 * button to SendClickListener, and fills the header and text. A live counter shows how many of 140
 * characters remain, and dialog id 1 is an indeterminate progress dialog.
 */
package com.selmevex.launcher.twitterwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.selmevex.launcher.R;

/**
 * Composes a status, a reply (type 2), a direct message (type 3) or a retweet (type 4).
 */
public class TwitterUpdateActivity extends Activity implements TextWatcher {
	int type;
	long recipientId;
	long inReplyToId;
	long retweetId;
	EditText messageText;
	private TextView charCountView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_update_activity);

		Intent intent = getIntent();
		// Missing extras read as 0.
		type = intent.getIntExtra("type", 0);
		inReplyToId = intent.getLongExtra("inReplyToTweetId", 0);
		recipientId = intent.getLongExtra("recipient", 0);
		retweetId = intent.getLongExtra("retweetId", 0);

		findViewById(R.id.submit).setOnClickListener(new SendClickListener(this));
		charCountView = (TextView) findViewById(R.id.char_count);
		messageText = (EditText) findViewById(R.id.status);
		// The watcher is added before setText below, so that call already runs afterTextChanged
		// and the counter is right from the start.
		messageText.addTextChangedListener(this);

		// A direct message shows the recipient's name; every other type shows the name of the user
		// being replied to, when the intent gives one.
		String name = intent.getStringExtra(type == 3 ? "recipientScreenName" : "inReplyToScreenName");
		if (name != null)
			((TextView) findViewById(R.id.header)).setText("@" + name);
		messageText.setText(type == 2 ? "@" + name + " " : "");
		messageText.requestFocus();
	}

	public void afterTextChanged(Editable s) {
		// Example: 150 typed characters give -10, shown in red; 100 give 40 in grey.
		final int remaining = 140 - s.length();
		charCountView.setText(Integer.toString(remaining));
		charCountView.setTextColor(remaining < 0 ? 0xffff0000 : 0xffcccccc);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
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

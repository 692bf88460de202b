package com.selmevex.launcher.facebookwidget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {
	private FacebookPostActivity activity;
	private final String url;

	OpenUrlClickListener(FacebookPostActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		Intent i;
		// Any failure, such as no activity able to handle the view intent, is silently ignored.
		try {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(i);
		} catch (Exception e) {
		}
	}
}

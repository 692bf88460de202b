package com.selmevex.launcher.gmailwidget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ComposeClickListener implements View.OnClickListener {
	
	private GmailWidget widget;
	
	ComposeClickListener(GmailWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void onClick(View v) {
		// Opens the mail app's composer for a new mail; without a mail app the tap does nothing.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			widget.getContext().startActivity(i);
		} catch (Exception e) {
		}
	}
}

/*
 * Caches a row's four text views so getView can rebind a recycled row without looking them up
 * again.
 */
package com.selmevex.launcher.gmailwidget;

import android.widget.TextView;

final class ViewHolder {
	private GmailAdapter adapter;
	TextView senderView;
	TextView subjectView;
	TextView snippetView;
	TextView dateView;
	
	ViewHolder(GmailAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Keeps one row's child views so TweetAdapter can reach them through the row's tag instead of
 * searching the layout on every bind.
 */
package com.selmevex.launcher.twitterwidget;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView userView;
	TextView bodyView;
	TextView dateView;
	ImageView photoView;
	ImageView retweetIcon;
	private TweetAdapter adapter;

	ViewHolder(TweetAdapter adapter) {
		this.adapter = adapter;
	}
}

package com.selmevex.launcher.facebookwidget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one list row; only the parent adapter is set here.
 */
final class FacebookViewHolder{
	ImageView pictureView;
	ImageView avatarView;
	TextView nameView;
	TextView dateView;
	TextView messageView;
	TextView likesView;
	TextView commentsView;
	private FeedAdapter parent;

	FacebookViewHolder(FeedAdapter parent){
		this.parent = parent;
	}
}

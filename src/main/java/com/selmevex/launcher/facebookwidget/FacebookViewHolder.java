/*
 * Bundles the image and text views of one feed row with the FeedAdapter it belongs to.
 */
package com.selmevex.launcher.facebookwidget;

import android.widget.ImageView;
import android.widget.TextView;

final class FacebookViewHolder{
	ImageView userPhotoView;
	ImageView photoView;
	TextView nameView;
	TextView bodyView;
	TextView dateView;
	TextView mediaNameView;
	TextView captionView;
	private FeedAdapter parent;

	FacebookViewHolder(FeedAdapter parent){
		this.parent = parent;
	}
}

/*
 * Sets a just-loaded image on each visible list row whose view tree holds a view tagged with the
 * given key, so every row showing that key updates at once.
 */
package com.selmevex.launcher.twitterwidget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

final class AdapterImageCallback implements ImageCallback {
	private TweetAdapter adapter;
	
	AdapterImageCallback(TweetAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onImageLoaded(Drawable imageDrawable, String url) {
		int childCount = adapter.widget.listView.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View view = adapter.widget.listView.getChildAt(i);
			// A recycled row now tagged with another key returns null here and is skipped.
			view = view.findViewWithTag(url);
			if (view != null) {
				((ImageView)view).setImageDrawable(imageDrawable);
			}
		}
	}
}

/*
 * Builds list rows for tweet records. A row is inflated once, styled from the widget's optional
 * backgrounds and colors, and its child views are kept in a ViewHolder tag; each call then fills
 * in name, text, retweet icon, date and photo. Photos come from an ImageCache keyed by user id. On
 * a cache miss the photo stays empty until AdapterImageCallback finds the photo view tagged with
 * that key.
 */
package com.selmevex.launcher.twitterwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.R;
import com.selmevex.launcher.smswidget.SmsWidget;

import java.util.ArrayList;

public final class TweetAdapter extends ArrayAdapter {
	final TwitterWidget widget;

	public TweetAdapter(TwitterWidget widget, Context context, ArrayList list) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the base
		// class's one.
		super(context, 0, list);
		this.widget = widget;
		inflater = LayoutInflater.from(context);
		imageCache = new ImageCache(widget);
	}

	public final View getView(int pos, View convertView, ViewGroup parent) {
		TweetRecord item = (TweetRecord)getItem(pos);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.twitter_widget_list_item, parent, false);
			
			viewHolder = new ViewHolder(this);
			viewHolder.userView = (TextView)convertView.findViewById(R.id.user);
			viewHolder.bodyView = (TextView)convertView.findViewById(R.id.body);
			viewHolder.dateView = (TextView)convertView.findViewById(R.id.date);
			viewHolder.photoView = (ImageView)convertView.findViewById(R.id.photo);
			viewHolder.retweetIcon = (ImageView)convertView.findViewById(R.id.retweet_icon);
			
			if (widget.backgroundDrawable != null)
				convertView.setBackgroundDrawable(widget.backgroundDrawable.getConstantState().newDrawable(widget.resources));
			if (widget.tweetBackgroundDrawable != null)
				convertView.findViewById(R.id.tweet_layout).setBackgroundDrawable(widget.tweetBackgroundDrawable.getConstantState().newDrawable(widget.resources));
			
			// Each color is applied only when the widget has one; otherwise the layout's color
			// stays.
			if (widget.nameColor != null)
				viewHolder.userView.setTextColor(widget.nameColor);
			if (widget.dateColor != null)
				viewHolder.dateView.setTextColor(widget.dateColor);
			if (widget.bodyColor != null)
				viewHolder.bodyView.setTextColor(widget.bodyColor);
			if (widget.linkColor != null)
				viewHolder.bodyView.setLinkTextColor(widget.linkColor);
			
			// Styling runs only on inflation; a recycled row keeps the styling it got then.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if (item.screenName != null)
			viewHolder.userView.setText(item.screenName);
		if (item.text != null) {
			viewHolder.bodyView.setText(item.text);
			// Turning off click, focus and long-click on the text view lets taps reach the list
			// item instead.
			viewHolder.bodyView.setClickable(false);
			viewHolder.bodyView.setFocusable(false);
			viewHolder.bodyView.setLongClickable(false);
		}

		if (item.retweeted)
			viewHolder.retweetIcon.setImageResource(R.drawable.widget_twitter_retweet_icon);
		else
			viewHolder.retweetIcon.setImageDrawable(null);

		// A timestamp of 0 or less clears the date, so a recycled row drops its old one.
		if (item.timestamp > 0)
			viewHolder.dateView.setText(SmsWidget.formatDateTime(item.timestamp));
		else
			viewHolder.dateView.setText("");

		// the photo view is tagged with the user id so the async callback can find it
		String userId = Long.toString(item.userId);
		viewHolder.photoView.setTag(userId);

        Drawable cachedImage = imageCache.loadDrawable(userId, new AdapterImageCallback(this));
        // A null result clears the old photo from a recycled row until the callback sets the
        // loaded one.
        viewHolder.photoView.setImageDrawable(cachedImage);
        
		return convertView;
	}
	
	private LayoutInflater inflater;
	private ImageCache imageCache;
}

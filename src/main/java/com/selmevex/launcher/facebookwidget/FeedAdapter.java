/*
 * ArrayAdapter over FeedEntry objects that renders either the news feed or, when wallMode is set,
 * the wall. Type 0 entries use the status layout, and types 1 to 3 use the media layout with a
 * picture, a name and a caption. Skin colors and backgrounds from the widget are applied once,
 * when a row view is first inflated, and its FacebookViewHolder is kept in the view tag for reuse.
 * User photos come from ImageLoader keyed by fromId, and media pictures come from MediaLoader.
 * Both may return null at first and finish through their callbacks.
 */
package com.selmevex.launcher.facebookwidget;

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

public final class FeedAdapter extends ArrayAdapter {
	final FacebookWidget widget;
	private boolean wallMode;
	private final LayoutInflater inflater;
	private ImageLoader imageLoader;
	private MediaLoader mediaLoader;

	public FeedAdapter(FacebookWidget widget, Context context, ArrayList list, boolean wallMode) {
		// Resource id 0 is never used, because getView is overridden and inflates its own layouts.
		super(context, 0, list);
		this.widget = widget;
		this.wallMode = wallMode;
		
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(this.widget, getContext());
		mediaLoader = new MediaLoader();
	}

	/**
	 * Returns the entry type directly, so every type must lie in 0..3 to fit getViewTypeCount. The
	 * list then only recycles a convertView of the same type, and the holder's fields match the
	 * layout.
	 */
	public final int getItemViewType(int position) {
		return ((FeedEntry) getItem(position)).type;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		FacebookViewHolder viewHolder;
		FeedEntry item = (FeedEntry) getItem(position);
		// Prepare views
		if (view == null) {
			viewHolder = new FacebookViewHolder(this);
			// Types 1, 2 and 3 share one layout; the difference between them is not made here.
			switch (item.type) {
				case 0:
					view = inflater.inflate(R.layout.facebook_widget_list_status, parent, false);
					viewHolder.nameView = (TextView) view.findViewById(R.id.user);
					viewHolder.bodyView = (TextView) view.findViewById(R.id.body);
					viewHolder.dateView = (TextView) view.findViewById(R.id.date);
					viewHolder.userPhotoView = (ImageView) view.findViewById(R.id.user_photo);
					break;
				case 1:
				case 2:
				case 3:
					view = inflater.inflate(R.layout.facebook_widget_list_media, parent, false);
					viewHolder.nameView = (TextView) view.findViewById(R.id.user);
					viewHolder.bodyView = (TextView) view.findViewById(R.id.body);
					viewHolder.dateView = (TextView) view.findViewById(R.id.date);
					viewHolder.userPhotoView  = (ImageView) view.findViewById(R.id.user_photo);
					viewHolder.photoView  = (ImageView) view.findViewById(R.id.photo);
					viewHolder.mediaNameView = (TextView) view.findViewById(R.id.name);
					viewHolder.captionView  = (TextView) view.findViewById(R.id.caption);
					if (widget.mediaNameColor != null) {
						viewHolder.mediaNameView.setTextColor(widget.mediaNameColor.intValue());
					}
					if (widget.mediaCaptionColor != null) {
						viewHolder.captionView.setTextColor(widget.mediaCaptionColor.intValue());
					}
					break;
				}
			if (widget.rowBackground != null) {
				// newDrawable from the constant state gives each row its own Drawable instance
				// instead of one object set on many views.
				view.setBackgroundDrawable(widget.rowBackground.getConstantState().newDrawable(widget.resources));
			}
			if (widget.statusBackground != null) {
				view.findViewById(R.id.status_layout).setBackgroundDrawable(widget.statusBackground.getConstantState().newDrawable(widget.resources));
			}
			if (widget.senderColor != null) {
				viewHolder.nameView.setTextColor(widget.senderColor.intValue());
			}
			if (widget.timeColor != null) {
				viewHolder.dateView.setTextColor(widget.timeColor.intValue());
			}
			if (widget.statusTextColor != null) {
				viewHolder.bodyView.setTextColor(widget.statusTextColor.intValue());
			}
			view.setTag(viewHolder);
		} else {
			viewHolder = (FacebookViewHolder) view.getTag();
		}
		
		// title
		String message = item.fromName != null ? item.fromName : "";
		// A null sender becomes an empty string, so a recycled row does not keep the previous
		// sender.
		viewHolder.nameView.setText(message);

		if ((item.type == 1) ||
				(item.type == 2) ||
				(item.type == 3)) {
			
			message = item.name;
			if ((message == null) || message.equals("")) {
				viewHolder.mediaNameView.setVisibility(View.GONE);
			} else {
				viewHolder.mediaNameView.setText(message);
				viewHolder.mediaNameView.setVisibility(View.VISIBLE);
			}
			
			message = item.caption;
			if ((message == null) || message.equals("")) {
				viewHolder.captionView.setVisibility(View.GONE);
			} else {
				viewHolder.captionView.setText(message);
				viewHolder.captionView.setVisibility(View.VISIBLE);
			}
			
			String path = item.picture;
			if ((path != null) && !path.equals("")) {
				viewHolder.photoView.setTag(path);
				// May return null while the picture is loading; ItemImageCallback is given the
				// adapter and this entry.
				Drawable localDrawable = mediaLoader.loadImage(path,
						new ItemImageCallback(this, item));
				viewHolder.photoView.setVisibility(View.VISIBLE);
				viewHolder.photoView.setImageDrawable(localDrawable);
			} else {
				// Clearing the image keeps a recycled row from showing a picture that belonged to
				// another entry.
				viewHolder.photoView.setImageDrawable(null);
				viewHolder.photoView.setVisibility(View.GONE);
			}
		}
		
		message = item.text;
		if ((message == null) || message.equals("")) {
			viewHolder.bodyView.setVisibility(View.GONE);
		} else {
			viewHolder.bodyView.setVisibility(View.VISIBLE);
			// outside the wall the recipients are put in front of the text
			if (!wallMode &&
					(item.toNames != null) &&
					!item.toNames.equals("")) {
				StringBuilder builder = new StringBuilder(message);
				builder.insert(0, ": ");
				// Example: text "Ann" with toNames "Bob,Cy" gives "Bob, Cy: Ann".
				builder.insert(0, item.toNames.replaceAll(",", ", "));
				viewHolder.bodyView.setText(builder.toString());
			} else {
				viewHolder.bodyView.setText(message);
			}
		}
		
		if (item.createdTime > 0) {
			viewHolder.dateView.setText(SmsWidget.formatDateTime(item.createdTime));
		} else {
			// Clears the date a recycled row might still show.
			viewHolder.dateView.setText("");
		}
		
		String path = item.fromId;
		viewHolder.userPhotoView.setTag(path);
		// The result is null until ImageLoader has the picture cached; AllImagesCallback is given
		// the adapter.
		Drawable localDrawable = imageLoader.loadImage(path, new AllImagesCallback(this));
		viewHolder.userPhotoView.setImageDrawable(localDrawable);

		return view;
	}

	public final int getViewTypeCount() {
		// Four view types, one for each entry type from 0 to 3.
		return 4;
	}

}

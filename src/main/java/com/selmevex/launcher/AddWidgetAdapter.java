/*
 * Builds a fixed list of eight entries, each a title and an icon loaded from resources, and feeds
 * it to a list view. The constructor resolves every string and drawable once, through the
 * launcher's resources, and stores the entries in display order. getCount, getItem and getView
 * then read that list by position. getView reuses a row it is given, or inflates add_list_item
 * when it gets none.
 */
package com.selmevex.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class AddWidgetAdapter extends BaseAdapter {
	/**
	 * Only the constructor adds to this list, so positions from getView and getItemId stay valid
	 * for the adapter's whole life.
	 */
	private final ArrayList items = new ArrayList();
	private final LayoutInflater inflater;

	public AddWidgetAdapter(Launcher launcher) {
		this.inflater = (LayoutInflater) launcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resources resources = launcher.getResources();
		this.items.add(new ActionItem(this, resources, R.string.lpwidget_people, R.drawable.contacts_button_normal));
		this.items.add(new ActionItem(this, resources, R.string.lpwidget_bookmarks, R.drawable.bookmarks_button_normal));
		this.items.add(new ActionItem(this, resources, R.string.lpwidget_calendar, R.drawable.calendar_button_normal));
		this.items.add(new ActionItem(this, resources, R.string.lpwidget_sms, R.drawable.sms_button_normal));
		this.items.add(new ActionItem(this, resources, R.string.lpwidget_twitter, R.drawable.twitter_button_normal));
		this.items.add(new ActionItem(this, resources, R.string.lpwidget_facebook, R.drawable.facebook_button_normal));
		this.items.add(new ActionItem(this, resources, R.string.lpwidget_friends, R.drawable.friends_button));
		this.items.add(new ActionItem(this, resources, R.string.lpwidget_gmail, R.drawable.gmail_button));
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int i) {
		return this.items.get(i);
	}

	public final long getItemId(int i) {
		// The id is just the position; this stays stable because the item list never changes after
		// construction.
		return i;
	}

	public final View getView(int i, View view, ViewGroup viewGroup) {
		ActionItem item = (ActionItem) getItem(i);
		if (view == null) {
			view = this.inflater.inflate(R.layout.add_list_item, viewGroup, false);
		}
		// The cast requires add_list_item's root to be a TextView, and a recycled view must come
		// from this same adapter. setTag stores the ActionItem on the row, where any code holding
		// the view can read it.
		TextView textView = (TextView) view;
		textView.setTag(item);
		textView.setText(item.title);
		// The icon goes to the left of the title at its intrinsic size; the other three sides get
		// no drawable.
		textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		return view;
	}
}

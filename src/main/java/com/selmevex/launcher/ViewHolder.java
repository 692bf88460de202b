/*
 * Holds one app-list row's icon and title views so its adapter can reuse them.
 */
package com.selmevex.launcher;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView title;
	private AppListAdapter adapter;

	ViewHolder(AppListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}

/*
 * Shows ResolveInfo entries as rows with an app label and an icon, keeping a holder in each row's
 * tag so that recycled rows skip findViewById. Each bind loads the label through the owning
 * AppList's packageManager. Icons come from an IconCache built for that AppList, which is handed a
 * new IconLoadCallback for this adapter on every bind.
 */
package com.selmevex.launcher;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class AppListAdapter extends ArrayAdapter {
	final AppList appList;
	private final LayoutInflater inflater;
	private IconCache iconCache;

	public AppListAdapter(AppList appList, Context context, List list) {
		super(context, 0, list);
		this.appList = appList;
		this.inflater = LayoutInflater.from(context);
		this.iconCache = new IconCache(appList);
	}

	public final View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder(this);
			view = this.inflater.inflate(R.layout.app_list_item, viewGroup, false);
			viewHolder.title = (TextView) view.findViewById(R.id.label);
			viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
			// The holder lives in the row's tag; a reused row must have been inflated here, or the
			// cast in the else branch fails.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ResolveInfo resolveInfo = (ResolveInfo) getItem(i);
		viewHolder.title.setText(resolveInfo.activityInfo.loadLabel(this.appList.packageManager));
		// The ImageView is tagged with the entry it now shows, before the icon lookup runs.
		viewHolder.icon.setTag(resolveInfo);
		Drawable icon = this.iconCache.getIcon(resolveInfo, new IconLoadCallback(this));
		viewHolder.icon.setImageDrawable(icon);
		return view;
	}
}

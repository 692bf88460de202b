package com.selmevex.launcher;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Delivers a loaded icon to the visible row whose icon view is still tagged with its app.
 */
final class IconLoadCallback implements IconCallback {
    private AppListAdapter adapter;

    IconLoadCallback(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onIconLoaded(Drawable icon, ResolveInfo resolveInfo) {
        ListView listView = adapter.appList.getListView();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i).findViewWithTag(resolveInfo);
            if (view != null) {
                ((ImageView) view).setImageDrawable(icon);
            }
        }
    }
}

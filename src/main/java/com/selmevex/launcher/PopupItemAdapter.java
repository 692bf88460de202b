/*
 * Supplies the rows of the launcher's popup list. The constructor builds four ActionItem entries
 * from string and drawable resources, in a fixed order. getView inflates or reuses a row, binds
 * the item's title and icon to it, and stores the item on the row as its tag. Ids are simply list
 * positions.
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

//Adapter listing the popup entries.

public final class PopupItemAdapter extends BaseAdapter {

    // Variables------------------------------------------------------------------------------------
    private final ArrayList items;
    private final LayoutInflater inflater;

    public PopupItemAdapter(Launcher launcher) {
        items = new ArrayList();
        inflater = (LayoutInflater) launcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = launcher.getResources();
        // The order of these additions is the order of the rows, and each row's id is its index
        // here, counting from 0.
        items.add(new ActionItem(this, resources, R.string.popup_missed_calls, R.drawable.phone_button_normal));
        items.add(new ActionItem(this, resources, R.string.popup_unread_sms, R.drawable.sms_button_normal));
        items.add(new ActionItem(this, resources, R.string.popup_bookmarks, R.drawable.bookmarks_button_normal));
        items.add(new ActionItem(this, resources, R.string.popup_recent_apps, R.drawable.recent_apps_button));
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ActionItem item = (ActionItem) getItem(position);

        View view;
        if (convertView == null) {
            // Only a missing row is inflated; a recycled one already has the add_list_item layout
            // and is just re-bound.
            view = inflater.inflate(R.layout.add_list_item, parent, false);
        } else {
            view = convertView;
        }

        // The cast requires the root of add_list_item to be a TextView, or a ClassCastException is
        // thrown.
        TextView text = (TextView) view;
        text.setTag(item);
        text.setText(item.title);
        text.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);

        return view;
    }

}

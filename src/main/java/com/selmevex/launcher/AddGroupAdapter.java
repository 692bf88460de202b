/*
 * Supplies the rows of the list of groups that can be added to the launcher. The constructor
 * builds five LabeledIcon entries from string and drawable resources, in a fixed order. getView
 * inflates or reuses a row, binds the entry's label and icon to it, and stores the entry on the
 * row as its tag. Ids are simply list positions.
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

//Adapter listing the groups of items that can be added.

public final class AddGroupAdapter extends BaseAdapter {

    // Variables------------------------------------------------------------------------------------
    private final ArrayList items;
    private final LayoutInflater inflater;

    public AddGroupAdapter(Launcher launcher) {
        items = new ArrayList();
        inflater = (LayoutInflater) launcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = launcher.getResources();
        // The last argument rises 0 to 4 in step with the insertion order, so each entry's number
        // equals its list position, which is also the id getItemId reports.
        items.add(new LabeledIcon(this, resources, R.string.group_shortcuts, R.drawable.ic_launcher_shortcut, 0));
        items.add(new LabeledIcon(this, resources, R.string.group_widgets, R.drawable.ic_launcher_appwidget, 1));
        items.add(new LabeledIcon(this, resources, R.string.group_lpwidgets, R.drawable.icon, 2));
        items.add(new LabeledIcon(this, resources, R.string.group_live_folders, R.drawable.ic_launcher_add_folder, 3));
        items.add(new LabeledIcon(this, resources, R.string.group_wallpapers, R.drawable.ic_launcher_wallpaper, 4));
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
        LabeledIcon item = (LabeledIcon) getItem(position);

        View view;
        // A recycled row already has the add_list_item layout, so it is only re-bound here;
        // inflating happens only when there is no row to reuse.
        if (convertView == null) {
            view = inflater.inflate(R.layout.add_list_item, parent, false);
        } else {
            view = convertView;
        }

        // The cast requires the root of add_list_item to be a TextView, or a ClassCastException is
        // thrown.
        TextView text = (TextView) view;
        // The LabeledIcon is kept as the tag so code holding the row can get the entry back
        // without the position.
        text.setTag(item);
        text.setText(item.label);
        text.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);

        return view;
    }

}

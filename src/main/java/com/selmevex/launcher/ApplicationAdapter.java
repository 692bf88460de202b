/*
 * Supplies a list of ShortcutInfo items to an adapter view, drawing each as a boxed text view with
 * its icon above its title. Each item's icon is scaled once, and the scaled drawable is stored
 * back into the item.
 */
package com.selmevex.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class ApplicationAdapter extends ArrayAdapter<ShortcutInfo>{
	private final LayoutInflater inflater;
    private int position = 0;	
	
    public ApplicationAdapter(Context context, ArrayList<ShortcutInfo> objects) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final ShortcutInfo shortcutInfo = getItem(position);
        TextView textView;
        // A recycled view is reused as it is; only a missing one is inflated, without attaching it
        // to the parent.
        if (convertView == null) {
            textView = (TextView) inflater.inflate(R.layout.application_boxed, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        // customIcon works as an "already scaled" flag. Once it is set, later calls reuse the
        // stored icon, and an item flagged before it gets here is never scaled.
        if (!shortcutInfo.customIcon) {
            shortcutInfo.icon = IconUtils.scaleIcon(shortcutInfo.icon, getContext());
            shortcutInfo.customIcon = true;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(null, shortcutInfo.icon, null, null);
        textView.setText(shortcutInfo.title);
        // The tag records the adapter position, so code that holds only the view can recover which
        // item it shows.
        textView.setTag(position);
        return textView;
    }
}

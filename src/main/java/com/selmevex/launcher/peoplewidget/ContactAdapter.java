package com.selmevex.launcher.peoplewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.R;

import java.util.ArrayList;

/**
 * Grid adapter for the People widget: one cell per ContactEntry, photo above name.
 */
public final class ContactAdapter extends ArrayAdapter {

    private PeopleWidget widget;

    private final LayoutInflater inflater;

    public ContactAdapter(PeopleWidget widget, Context context, ArrayList list) {
        // Resource id 0 is passed because getView always inflates its own layout.
        super(context, 0, list);
        this.widget = widget;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactEntry item = (ContactEntry)getItem(position);
        View view;
        ContactViewHolder holder;
        // Skin name styling is applied only when a view is inflated. Recycled views already carry it.
        if (convertView == null) {
            view = inflater.inflate(R.layout.people_widget_grid_item, parent, false);
            holder = new ContactViewHolder(this);
            holder.nameView = (TextView)view.findViewById(R.id.texty);
            holder.photoView = (ImageView)view.findViewById(R.id.imagey);
            if (widget.nameBackground != null) {
                holder.nameView.setBackgroundDrawable(widget.nameBackground);
            }
            if (widget.nameColor != null) {
                holder.nameView.setTextColor(widget.nameColor);
            }
            if (widget.nameShadowColor != null) {
                holder.nameView.setShadowLayer(1, 1, 1, widget.nameShadowColor);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContactViewHolder)view.getTag();
        }
        holder.nameView.setText(item.displayName);
        Bitmap photo = null;
        if (item.photo != null) {
            // Bytes that fail to decode give null and fall through to the placeholder.
            photo = BitmapFactory.decodeByteArray(item.photo, 0, item.photo.length, widget.decodeOptions);
        }
        if (photo != null) {
            holder.photoView.setImageBitmap(photo);
        } else if (widget.noPictureImage != null) {
            // The skin placeholder takes precedence over the built-in no-picture image.
            holder.photoView.setImageDrawable(widget.noPictureImage);
        } else {
            holder.photoView.setImageResource(R.drawable.widget_people_unknown_contact);
        }
        return view;
    }
}

package com.selmevex.launcher.peoplewidget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one grid cell's name and photo views for the owning adapter.
 */
final class ContactViewHolder
{
    private ContactAdapter adapter;
    TextView nameView;
    ImageView photoView;

    ContactViewHolder(ContactAdapter adapter)
    {
        this.adapter = adapter;
    }
}

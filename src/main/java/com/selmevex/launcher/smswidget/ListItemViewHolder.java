/*
 * Caches a list row's widgets for SmsAdapter.getView, plus the address of any contact lookup that
 * row started.
 */
package com.selmevex.launcher.smswidget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ListItemViewHolder
{
    /**
     * Set only on a bind that started a lookup; every other bind resets it to null.
     */
    String address;
    ImageView photoView;
    TextView bodyView;
    TextView dateView;
    TextView senderView;
    View layout;

    private SmsAdapter adapter;

    ListItemViewHolder(SmsAdapter smsadapter) {
	super();
	adapter = smsadapter;
        return;
    }
}

/*
 * Caches one card view's child widgets and the address it shows, so CardViewPool and
 * CardContactQueryHandler can reach them without repeated lookups.
 */
package com.selmevex.launcher.smswidget;

import android.widget.ImageView;
import android.widget.TextView;

final class CardViewHolder 
{
    /**
     * CardContactQueryHandler compares this with the address it looked up, to tell whether a
     * finished lookup still applies.
     */
    String address;
    ImageView deleteButton;
    TextView senderView;
    TextView bodyView;
    TextView dateView;
    ImageView photoView;
    ImageView replyButton;
    int position;

    private SmsCardView card;

    CardViewHolder(SmsCardView smscardview) {
	super();
	card = smscardview;
        return;
    }
}

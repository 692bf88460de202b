/*
 * Pools card views for SmsCardView. obtainView returns the most recently recycled view, or
 * inflates a new one and sets up its listeners, holder and styling once. recycleView puts a view
 * back for later reuse. Styling and listeners are applied only at inflation, so a reused view
 * keeps whatever it got then.
 */
package com.selmevex.launcher.smswidget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.R;

import java.util.ArrayList;

final class CardViewPool 
{
    private SmsCardView card;
    private ArrayList recycled;

    public CardViewPool(SmsCardView smscardview) {
	super();
	card = smscardview;
	recycled = new ArrayList();
        return;
    }

    // Reuses a recycled card view if one is available, otherwise inflates a new one.
    public final View obtainView(SmsCardView smscardview) {
	int i = recycled.size();
	View view;
	if (i > 0) {
	    // Removing the last element avoids shifting the list. A recycled view already carries its
	    // holder as its tag.
	    view = (View)recycled.remove(i - 1);
	} else {
	    // With attachToRoot false, the new view is not added to the parent; adding it is left to
	    // the caller.
	    view = card.inflater.inflate(R.layout.sms_widget_card_view, smscardview, false);
	    view.setOnClickListener(smscardview);
	    view.findViewById(R.id.header).setOnLongClickListener(smscardview);
	    CardViewHolder cardviewholder = new CardViewHolder(card);
	    cardviewholder.senderView = (TextView)view.findViewById(R.id.sender);
	    cardviewholder.dateView = (TextView)view.findViewById(R.id.date);
	    cardviewholder.bodyView = (TextView)view.findViewById(R.id.body);
	    cardviewholder.photoView = (ImageView)view.findViewById(R.id.contact_photo);
	    cardviewholder.deleteButton = (ImageView)view.findViewById(R.id.sms_delete);
	    cardviewholder.replyButton = (ImageView)view.findViewById(R.id.sms_reply);
	    cardviewholder.deleteButton.setOnClickListener(card.deleteClickListener);
	    cardviewholder.replyButton.setOnClickListener(card.replyClickListener);
	    cardviewholder.photoView.setOnClickListener(card.photoClickListener);
	    // Each style value is optional; a null keeps the drawable or color from the layout.
	    if (card.deleteDrawable != null) 
		cardviewholder.deleteButton.setImageDrawable(card.deleteDrawable);
	    if (card.photoBackground != null)
		cardviewholder.photoView.setBackgroundDrawable(card.photoBackground);
	    if (card.replyDrawable != null)
		cardviewholder.replyButton.setImageDrawable(card.replyDrawable);
	    if (card.senderColor != null)
		cardviewholder.senderView.setTextColor(card.senderColor.intValue());
	    if (card.timeColor != null)
		cardviewholder.dateView.setTextColor(card.timeColor.intValue());
	    if (card.textColor != null)
		cardviewholder.bodyView.setTextColor(card.textColor.intValue());
	    // The holder is stored as the tag so it can be read back from the view when the view is
	    // reused.
	    view.setTag(cardviewholder);
	}
	return view;
    }

    public final void recycleView(View view) {
	recycled.add(view);
	return;
    }
}

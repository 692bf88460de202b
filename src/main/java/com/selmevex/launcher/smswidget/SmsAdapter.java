/*
 * Binds SmsMessage items to list rows, showing the sender's contact name and photo when known and
 * the raw address otherwise. Contact details are cached per address in contacts. The first time an
 * address appears, a blank ContactInfo is stored and ContactQueryHandler is started; its answer
 * fills that entry and redraws the list. Style setters only affect rows inflated afterwards,
 * because getView applies drawables and colors once, at inflation.
 */
package com.selmevex.launcher.smswidget;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SmsAdapter 
extends ArrayAdapter 
{
    /**
     * Maps each sender address to its ContactInfo. Having a key means a lookup was already
     * started, so each address is queried only once.
     */
    HashMap contacts;
    private Integer bodyColor;
    private Integer dateColor;
    private Drawable bodyBackground;
    private Drawable itemBackground;
    private final int firstViewType;
    private final int secondViewType;
    private final LayoutInflater inflater;
    private View.OnClickListener photoClickListener;
    private Resources resources;
    private Integer senderColor;
    private AsyncQueryHandler queryHandler;
    private Drawable unknownDrawable;

    public SmsAdapter(Context context, ArrayList objects) {
	super(context, 0, objects);
	contacts = new HashMap();
	firstViewType = 0;
	secondViewType = 1;
	photoClickListener = new ContactClickListener(this);
	inflater = LayoutInflater.from(context);
	resources = context.getResources();
	queryHandler = new ContactQueryHandler(this, getContext().getContentResolver());
        return;
    }

    /**
     * Like the other setters, this only affects rows inflated after the call; existing rows keep
     * their old style.
     */
    public final void setItemBackground(Drawable drawable) {
	itemBackground = drawable;
	return;
    }

    public final void setSenderColor(Integer integer) {
	senderColor = integer;
	return;
    }

    public final void setBodyBackground(Drawable drawable) {
	bodyBackground = drawable;
	return;
    }

    public final void setDateColor(Integer integer) {
        dateColor = integer;
        return;
    }

    public final void setUnknownDrawable(Drawable drawable) {
	unknownDrawable = drawable;
	return;
    }

    public final void setBodyColor(Integer integer) {
	bodyColor = integer;
	return;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	View view;
	ListItemViewHolder listitemviewholder;
	SmsMessage smsmessage = (SmsMessage)getItem(position);
	if (convertView == null) {
	    view = inflater.inflate(R.layout.sms_widget_list_item, parent, false);
	    listitemviewholder = new ListItemViewHolder(this);
	    listitemviewholder.photoView = (ImageView)view.findViewById(R.id.contact_photo);
	    listitemviewholder.senderView = (TextView)view.findViewById(R.id.sender);
	    listitemviewholder.dateView = (TextView)view.findViewById(R.id.date);
	    listitemviewholder.bodyView = (TextView)view.findViewById(R.id.body);
	    listitemviewholder.layout = view.findViewById(R.id.sms_layout);
	    listitemviewholder.photoView.setOnClickListener(photoClickListener);
	    // Each row gets its own drawable from the constant state, so rows do not share one
	    // Drawable instance and its state.
	    if (itemBackground != null) 
		view.setBackgroundDrawable(itemBackground.getConstantState().newDrawable(resources));
	    if (bodyBackground != null)
		listitemviewholder.layout.setBackgroundDrawable(bodyBackground.getConstantState().newDrawable(resources));
	    if (senderColor != null)
		listitemviewholder.senderView.setTextColor(senderColor.intValue());
	    if (dateColor != null)
		listitemviewholder.dateView.setTextColor(dateColor.intValue());
	    if (bodyColor != null)
		listitemviewholder.bodyView.setTextColor(bodyColor.intValue());
	    view.setTag(listitemviewholder);
	} else {
	    listitemviewholder = (ListItemViewHolder)convertView.getTag();
	    view = convertView;
	}
	// A reused row is reset first, so a photo tag or address from an earlier message does not
	// carry over.
	listitemviewholder.photoView.setTag(null);
	listitemviewholder.address = null;
	if (smsmessage.address != null) {
	    // While a lookup is still running, the cached entry has a null name and photo, so the row
	    // shows the address and the unknown picture until the redraw.
	    if (contacts.containsKey(smsmessage.address)) {
		ContactInfo contactinfo = (ContactInfo)contacts.get(smsmessage.address);
		if (contactinfo != null) {
		    if (contactinfo.displayName != null) {
			listitemviewholder.senderView.setText(contactinfo.displayName);
			// The photo becomes clickable as soon as the contact has a name or a photo.
			listitemviewholder.photoView.setTag(contactinfo);
		    } else {
			listitemviewholder.senderView.setText(smsmessage.address);
		    }
		    if (contactinfo.photo != null) {
			listitemviewholder.photoView.setImageBitmap(BitmapFactory.decodeByteArray(contactinfo.photo, 0, contactinfo.photo.length));
			listitemviewholder.photoView.setTag(contactinfo);
		    } else if (unknownDrawable != null) {
			listitemviewholder.photoView.setImageDrawable(unknownDrawable);
		    } else {
			// Falls back to the built-in picture when no unknownDrawable has been set.
			listitemviewholder.photoView.setImageResource(R.drawable.widget_people_unknown_contact);
		    }
		}
	    } else {
		// First time this address is seen: cache a placeholder and look up the contact asynchronously.
		ContactInfo contactinfo = new ContactInfo(this);
		// The placeholder is stored before the query, so binding this address again while the
		// lookup runs does not start a second query.
		contacts.put(smsmessage.address, contactinfo);
		if (unknownDrawable != null) 
		    listitemviewholder.photoView.setImageDrawable(unknownDrawable);
		else
		    listitemviewholder.photoView.setImageResource(R.drawable.widget_people_unknown_contact);
		listitemviewholder.senderView.setText(smsmessage.address);
		listitemviewholder.address = smsmessage.address;
		// The cookie is the address itself, which ContactQueryHandler uses to find the
		// placeholder. The projection order id, lookup, display_name matches the column indexes it
		// reads.
		queryHandler.startQuery(0, smsmessage.address, Uri.withAppendedPath(
			ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(smsmessage.address)),
			new String[] { "_id", "lookup", "display_name" }, null, null, null);
	    }
	} else {
	    listitemviewholder.senderView.setText("Unknown");
	    if (unknownDrawable != null) 
		listitemviewholder.photoView.setImageDrawable(unknownDrawable);
	    else
		listitemviewholder.photoView.setImageResource(R.drawable.widget_people_unknown_contact);
	}
	// A date of zero or less is treated as missing.
	if (smsmessage.date > 0L) 
	    listitemviewholder.dateView.setText(SmsWidget.formatDateTime(smsmessage.date));
	else
	    listitemviewholder.dateView.setText("Unknown");
	if (smsmessage.body != null)
	    listitemviewholder.bodyView.setText(smsmessage.body);
	else
	    listitemviewholder.bodyView.setText("");
	return view;
    }
}

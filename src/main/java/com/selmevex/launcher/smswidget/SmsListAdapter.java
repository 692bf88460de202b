/*
 * Shows SMS messages in a list, one inflated row per message, with the sender's contact name and
 * photo when the number matches a phone contact. Each new sender address is resolved by two
 * chained background queries: a phone lookup that yields id, lookup key and name, then a query for
 * that contact's photo. Results land in a per-address cache shared by getView and the query
 * callback, and the list is redrawn once the photo step finishes. Tapping a row's photo opens the
 * contact's quick-contact card when that contact is known.
 */
package com.selmevex.launcher.smswidget;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.QuickContact;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsListAdapter extends ArrayAdapter<SmsInfo> {

    private final LayoutInflater mInflater;
    private boolean mTwentyFourHourFormat;
    private Time mTime;
    private AsyncQueryHandler mContactQueryHandler;
    /**
     * Keyed by sender address. An empty entry is stored before the lookup starts, so each address
     * is queried only once and the callback fills that same object in place; an entry whose name
     * is still null makes the row show the raw address.
     */
    private HashMap<String, ContactInfo> mInfoCache = new HashMap<String, ContactInfo>();

    /**
     * Query tokens that tell onQueryComplete which of the two chained steps finished; in both
     * steps the cookie carries the sender address.
     */
    private final int ACTION_GET_ID = 0;
    private final int ACTION_GET_PHOTO = 1;

    class ViewHolder {
        TextView date;
        TextView sender;
        TextView body;
        ImageView photo;
        String address;
    }

    class ContactInfo {
        long id;
        String lookupKey;
        String name;
        byte[] photo;
    }

    public SmsListAdapter(Context context, ArrayList<SmsInfo> arrayList) {
        super(context, 0, arrayList);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mTwentyFourHourFormat = prefs.getBoolean(context.getString(R.string.key_calendar_24_hour), false);

        mInflater = LayoutInflater.from(context);

        mTime = new Time();

        mContactQueryHandler = new AsyncQueryHandler(getContext().getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (token == ACTION_GET_ID) {
                    String address = (String)cookie;
                    if (cursor != null) {
                        try {
                            // Columns are read in projection order: id, lookup key, display name.
                            // If the lookup matched no contact, reading the empty cursor fails and
                            // is caught, so the cached entry stays blank, the address stays on
                            // screen and no photo query is started.
                            cursor.moveToFirst();

                            ContactInfo info = mInfoCache.get(address);
                            info.id = cursor.getLong(0);
                            info.lookupKey = cursor.getString(1);
                            info.name = cursor.getString(2);

                            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, info.id);
                            uri = Uri.withAppendedPath(uri, Contacts.Photo.CONTENT_DIRECTORY);

                            String[] cols = new String[] {
                                    Photo.PHOTO
                            };

                            // The same address cookie is passed on so the photo step finds the
                            // cache entry again.
                            startQuery(ACTION_GET_PHOTO, cookie, uri, cols, null,
                                    null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                    }
                }
                else if (token == ACTION_GET_PHOTO) {
                    if (cursor != null) {
                        try {
                            cursor.moveToFirst();
                            byte[] photo = cursor.getBlob(0);
                            // A contact without a photo leaves the cached photo null, and getView
                            // keeps the placeholder image.
                            if (photo != null) {
                                String address = (String)cookie;
                                ContactInfo info = mInfoCache.get(address);
                                info.photo = photo;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }

                        // The redraw for a lookup happens here, so the fetched name and photo
                        // appear together; it still runs when the photo read failed, because the
                        // name was already stored.
                        notifyDataSetChanged();
                    }

                }
            }
        };

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsInfo info = getItem(position);

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sms_widget_list_item, parent, false);
            holder = new ViewHolder();

            holder.photo = (ImageView)convertView.findViewById(R.id.contact_photo);
            holder.sender = (TextView)convertView.findViewById(R.id.sender);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.body = (TextView)convertView.findViewById(R.id.body);

            holder.photo.setOnClickListener(mPhotoListener);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Row views are recycled, so the tag and address left by an earlier row are cleared first;
        // the photo tag is set again only when contact data is known, which makes a tap on an
        // unmatched sender do nothing.
        holder.photo.setTag(null);
        holder.address = null;

        if (info.address != null) {
            // A cache hit may still be waiting on its queries; then name and photo are null and
            // the address and placeholder show until the redraw.
            if (mInfoCache.containsKey(info.address)) {
                ContactInfo contactInfo = mInfoCache.get(info.address);
                if (contactInfo != null) {
                    if (contactInfo.name != null) {
                        holder.sender.setText(contactInfo.name);
                        holder.photo.setTag(contactInfo);
                    }
                    else {
                        holder.sender.setText(info.address);
                    }

                    if (contactInfo.photo != null) {
                        holder.photo.setImageBitmap(BitmapFactory.decodeByteArray(contactInfo.photo, 0, contactInfo.photo.length));
                        holder.photo.setTag(contactInfo);
                    }
                    else {
                        holder.photo.setImageResource(R.drawable.widget_people_unknown_contact);
                    }
                }
            }
            else {
                // First sight of this address: cache an empty entry at once so later rows from the
                // same sender start no second lookup, show the address and placeholder, and look
                // the number up in contacts in the background.
                ContactInfo contactInfo = new ContactInfo();
                mInfoCache.put(info.address, contactInfo);

                holder.photo.setImageResource(R.drawable.widget_people_unknown_contact);
                holder.sender.setText(info.address);
                holder.address = info.address;

                // Uri.encode escapes characters such as '+' so the number forms a single path
                // segment of the phone filter URI.
                Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(info.address));
                String[] cols = new String[] {
                    PhoneLookup._ID, PhoneLookup.LOOKUP_KEY, PhoneLookup.DISPLAY_NAME
                };

                mContactQueryHandler.startQuery(ACTION_GET_ID, info.address, uri, cols, null,
                        null, null);
            }
        }
        else {
            holder.sender.setText("Unknown");
        }

        // A zero or negative timestamp is treated as missing.
        if (info.date > 0) {
            holder.date.setText(SmsWidget.formatTime(info.date));
        }
        else {
            holder.date.setText("Unknown");
        }

        if (info.body != null) {
            holder.body.setText(info.body);
        }
        else {
            holder.body.setText("");
        }

        return convertView;
    }

    View.OnClickListener mPhotoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ContactInfo info = (ContactInfo)v.getTag();
            if (info != null) {
                // Rebuilds the contact URI from the id and lookup key stored by the first query
                // step.
                Uri uri = Contacts.getLookupUri(info.id, info.lookupKey);
                QuickContact.showQuickContact(getContext(), v, uri, QuickContact.MODE_MEDIUM,
                        null);
            }
        }
    };

}

/*
 * Runs in three steps. onPreExecute on the UI thread shows a loading label and copies the widget's
 * group id. doInBackground queries the contacts through the resolver handed to execute and reads
 * each contact's photo. onPostExecute puts the new list on the widget with a fresh ContactAdapter
 * on the grid and clears the label. Copying the id first means the background query uses one value
 * even if the widget's field changes meanwhile. A null result keeps the old list and adapter.
 */
package com.selmevex.launcher.peoplewidget;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.widget.GridView;

import com.selmevex.launcher.R;

import java.util.ArrayList;

/**
 * Background contacts loader: the contacts of the widget's group (-101 starred, a group _ID its
 * members, any other value all visible contacts), sorted by name, each with its photo bytes.
 */
final class ContactsLoadTask extends AsyncTask {

    private PeopleWidget widget;

    /**
     * Set in onPreExecute on the UI thread before doInBackground reads it.
     */
    private int groupId;

    ContactsLoadTask(PeopleWidget widget) {
        this.widget = widget;
    }

    /**
     * Only the first resolver is used, so execute must be given at least one.
     */
    private ArrayList loadContacts(ContentResolver... cr) {
        ContentResolver contentResolver = cr[0];
        Cursor cursor;
        // Both queries give the contact's id, name and lookup key as columns 0, 1 and 2.
        if (groupId >= 0) {
            // A group id of 0 or more selects group-membership rows of that group from the Data
            // table, sorted by display name.
            cursor = contentResolver.query(Data.CONTENT_URI,
                    new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, Data.LOOKUP_KEY },
                    Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                    new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) },
                    Data.DISPLAY_NAME);
        } else {
            // Negative ids go to the Contacts table, where -101 filters on the starred flag and
            // any other negative value on visible groups.
            cursor = contentResolver.query(Contacts.CONTENT_URI,
                    new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY },
                    groupId == -101 ? Contacts.STARRED + "=1" : Contacts.IN_VISIBLE_GROUP + "=1",
                    null, Contacts.DISPLAY_NAME);
        }
        ArrayList list = null;
        if (cursor != null) {
            try {
                list = new ArrayList();
                while (cursor.moveToNext()) {
                    ContactEntry entry = new ContactEntry(widget);
                    entry.contactId = Long.valueOf(cursor.getLong(0));
                    entry.displayName = cursor.getString(1);
                    entry.lookupKey = cursor.getString(2);
                    // Each contact costs one more photo query, so the load time grows with the
                    // number of contacts.
                    entry.photo = loadPhoto(contentResolver, entry.contactId.longValue());
                    list.add(entry);
                }
            } finally {
                cursor.close();
            }
        }
        // Null when the query returns no cursor. onPostExecute then keeps the previous list.
        return list;
    }

    private static byte[] loadPhoto(ContentResolver contentResolver, long contactId) {
        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
                Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = contentResolver.query(uri, new String[] { Contacts.Photo.PHOTO }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // With no photo row, or an empty cursor, the contact gets null, and ContactAdapter
            // then shows a placeholder.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected Object doInBackground(Object... objs) {
        return loadContacts((ContentResolver[])objs);
    }

    @Override
    protected void onPreExecute() {
        widget.refreshIcon.setText(" Загрузка...");
        groupId = widget.groupId;
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList list = (ArrayList)result;
        if (list != null) {
            // A new adapter is built on each successful load rather than refilling the old one.
            widget.contacts = list;
            GridView grid = (GridView)widget.findViewById(R.id.thegrid);
            grid.setAdapter(new ContactAdapter(widget, widget.getContext(), list));
            widget.refreshIcon.setText("");
        }
    }
}

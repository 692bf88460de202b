package com.selmevex.launcher.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mail app's content provider (authority gmail-ls), which the device lacks. It keeps
 * the messages and labels put into it in an in-memory SQLite database and answers the Mail widget's
 * URIs from them:
 *   insert  messages/ACCOUNT                          a message (conversation_id, subject, fromAddress,
 *                                                     dateReceivedMs, body); returns messages/ACCOUNT/ID
 *   insert  messages/ACCOUNT/ID/labels/LABEL          puts a label (^i inbox, ^u unread) on a message
 *   query   conversations/ACCOUNT [?LIMIT=n]          one row a conversation, newest first; selection
 *                                                     "label:LABEL" keeps those with a message so labelled
 *   query   conversations/ACCOUNT/CONV/messages, messages/ACCOUNT/ID
 *   delete  conversations/ACCOUNT/CONV/labels/LABEL   selection "maxMessageId" with one argument keeps
 *                                                     the label on later messages
 *   delete  messages/ACCOUNT/ID/labels/LABEL, messages/ACCOUNT/ID
 * A change to a label notifies labels/ACCOUNT/LABEL; a message's delete notifies each of its labels and ^u.
 */
public class GmailProvider extends ContentProvider {

    private static final int CONVERSATIONS = 1;
    private static final int CONVERSATION_MESSAGES = 2;
    private static final int CONVERSATION_LABEL = 3;
    private static final int MESSAGES = 4;
    private static final int MESSAGE = 5;
    private static final int MESSAGE_LABEL = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("gmail-ls", "conversations/*", CONVERSATIONS);
        MATCHER.addURI("gmail-ls", "conversations/*/#/messages", CONVERSATION_MESSAGES);
        MATCHER.addURI("gmail-ls", "conversations/*/#/labels/*", CONVERSATION_LABEL);
        MATCHER.addURI("gmail-ls", "messages/*", MESSAGES);
        MATCHER.addURI("gmail-ls", "messages/*/#", MESSAGE);
        MATCHER.addURI("gmail-ls", "messages/*/#/labels/*", MESSAGE_LABEL);
    }
    private static final String MESSAGE_COLUMNS = "_id, conversation_id, subject, fromAddress, dateReceivedMs, body";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT,"
                        + " conversation_id INTEGER, subject TEXT, fromAddress TEXT, dateReceivedMs INTEGER, body TEXT)");
                db.execSQL("CREATE TABLE labels (message_id INTEGER, label TEXT, UNIQUE (message_id, label))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String account = path.get(1);
        switch (MATCHER.match(uri)) {
        case CONVERSATIONS:
            return conversations(account, selection, uri.getQueryParameter("LIMIT"));
        case CONVERSATION_MESSAGES:
            return db.rawQuery("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE account = ? AND conversation_id = ? ORDER BY _id",
                    new String[] { account, path.get(2) });
        case MESSAGE:
            return db.rawQuery("SELECT " + MESSAGE_COLUMNS + " FROM messages WHERE account = ? AND _id = ?",
                    new String[] { account, path.get(2) });
        default:
            return null;
        }
    }

    /** Groups the account's messages by conversation, as the mail app's conversation list does. */
    private Cursor conversations(String account, String selection, String limit) {
        String sql = "SELECT " + MESSAGE_COLUMNS + ", EXISTS (SELECT 1 FROM labels WHERE message_id = m._id AND label = '^u')"
                + " FROM messages m WHERE account = ?";
        String[] args = { account };
        if (selection != null && selection.startsWith("label:")) {
            sql += " AND conversation_id IN (SELECT conversation_id FROM messages JOIN labels ON message_id = _id"
                    + " WHERE account = ? AND label = ?)";
            args = new String[] { account, account, selection.substring(6) };
        }
        Map<Long, List<Object[]>> byConversation = new LinkedHashMap<Long, List<Object[]>>();
        Cursor c = db.rawQuery(sql + " ORDER BY conversation_id, _id", args);
        try {
            while (c.moveToNext()) {
                List<Object[]> messages = byConversation.get(c.getLong(1));
                if (messages == null) {
                    messages = new ArrayList<Object[]>();
                    byConversation.put(c.getLong(1), messages);
                }
                messages.add(new Object[] { c.getLong(0), c.getString(2), c.getString(3), c.getLong(4), c.getString(5), c.getInt(6) });
            }
        } finally {
            c.close();
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Map.Entry<Long, List<Object[]>> conversation : byConversation.entrySet()) {
            List<Object[]> messages = conversation.getValue();
            Object[] last = messages.get(messages.size() - 1);
            // The sender line in the mail app's token form: "n", count, then per sender its unread flag,
            // its position and its name (empty for the account's own messages).
            Map<String, Integer> unreadBySender = new LinkedHashMap<String, Integer>();
            for (Object[] message : messages) {
                String name = senderName((String) message[2], account);
                Integer unread = unreadBySender.get(name);
                unreadBySender.put(name, Math.max(unread == null ? 0 : unread, (Integer) message[5]));
            }
            // Each token ends with a newline, so an empty last name still counts as a token.
            StringBuilder from = new StringBuilder();
            if (messages.size() > 1) from.append("n\n").append(messages.size()).append('\n');
            int segment = 0;
            for (Map.Entry<String, Integer> sender : unreadBySender.entrySet()) {
                from.append(sender.getValue()).append('\n').append(segment++).append('\n').append(sender.getKey()).append('\n');
            }
            String body = (String) last[4];
            String snippet = body == null ? null : body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            rows.add(new Object[] { conversation.getKey(), messages.get(0)[1], snippet, from.toString(), last[3], last[0] });
        }
        rows.sort((a, b) -> Long.compare((Long) b[4], (Long) a[4]));
        MatrixCursor cursor = new MatrixCursor(new String[] { "conversation_id", "subject", "snippet", "fromAddress", "date", "maxMessageId" });
        int max = limit == null ? rows.size() : Math.min(rows.size(), Integer.parseInt(limit));
        for (int i = 0; i < max; i++) cursor.addRow(rows.get(i));
        return cursor;
    }

    /** The display name of an address; empty for the account itself, which the widget shows as "me". */
    private static String senderName(String address, String account) {
        if (address == null || address.equals(account) || address.endsWith("<" + account + ">")) return "";
        int angle = address.indexOf('<');
        String name = angle > 0 ? address.substring(0, angle).trim().replace("\"", "") : address;
        return name.length() > 0 ? name : address;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        String account = path.get(1);
        switch (MATCHER.match(uri)) {
        case MESSAGES:
            ContentValues row = new ContentValues(values);
            row.put("account", account);
            long id = db.insert("messages", null, row);
            return Uri.parse("content://gmail-ls/messages/" + account + "/" + id);
        case MESSAGE_LABEL:
            ContentValues label = new ContentValues();
            label.put("message_id", Long.parseLong(path.get(2)));
            label.put("label", path.get(4));
            db.insertWithOnConflict("labels", null, label, SQLiteDatabase.CONFLICT_IGNORE);
            notifyLabel(account, path.get(4));
            return uri;
        default:
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        String account = path.get(1);
        int count;
        switch (MATCHER.match(uri)) {
        case CONVERSATION_LABEL:
            String messages = "SELECT _id FROM messages WHERE account = ? AND conversation_id = ?";
            String[] args = { path.get(4), account, path.get(2) };
            if ("maxMessageId".equals(selection) && selectionArgs != null && selectionArgs.length == 1) {
                messages += " AND _id <= ?";
                args = new String[] { path.get(4), account, path.get(2), selectionArgs[0] };
            }
            count = db.delete("labels", "label = ? AND message_id IN (" + messages + ")", args);
            if (count > 0) notifyLabel(account, path.get(4));
            return count;
        case MESSAGE_LABEL:
            count = db.delete("labels", "label = ? AND message_id IN (SELECT _id FROM messages WHERE account = ? AND _id = ?)",
                    new String[] { path.get(4), account, path.get(2) });
            if (count > 0) notifyLabel(account, path.get(4));
            return count;
        case MESSAGE:
            String[] message = { account, path.get(2) };
            List<String> labels = new ArrayList<String>();
            Cursor c = db.rawQuery("SELECT label FROM labels WHERE message_id IN (SELECT _id FROM messages WHERE account = ? AND _id = ?)", message);
            try {
                while (c.moveToNext()) labels.add(c.getString(0));
            } finally {
                c.close();
            }
            db.delete("labels", "message_id IN (SELECT _id FROM messages WHERE account = ? AND _id = ?)", message);
            count = db.delete("messages", "account = ? AND _id = ?", message);
            for (String label : labels) notifyLabel(account, label);
            // A delete changes the account's label counts. A device passes a change of labels/ACCOUNT on
            // to the observers of the labels below it, Robolectric does not: so the delete is announced
            // on the unread label too, which the Mail widget watches.
            if (!labels.contains("^u")) notifyLabel(account, "^u");
            return count;
        default:
            return 0;
        }
    }

    private void notifyLabel(String account, String label) {
        getContext().getContentResolver().notifyChange(Uri.parse("content://gmail-ls/labels/" + account + "/" + label), null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

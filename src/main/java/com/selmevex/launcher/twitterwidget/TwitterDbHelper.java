/*
 * Creates twitter.db at schema version 1, with a tweets table and a users table, each unique and
 * indexed on its service id.
 */
package com.selmevex.launcher.twitterwidget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TwitterDbHelper extends SQLiteOpenHelper {
	TwitterDbHelper(Context context) {
		// No cursor factory is given. At version 1, onUpgrade is not called until the version
		// number is raised.
		super(context, "twitter.db", null, 1);
	}

	public final void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder(1024);
		sb.append("CREATE TABLE IF NOT EXISTS tweets (");
		sb.append("_id INTEGER PRIMARY KEY,");
		// With UNIQUE ON CONFLICT IGNORE, a second insert with the same tweetId is silently
		// dropped and the first row stays unchanged.
		sb.append("tweetId INTEGER UNIQUE ON CONFLICT IGNORE,");
		sb.append("type INTEGER,");
		sb.append("timestamp INTEGER,");
		sb.append("userId INTEGER,");
		sb.append("userScreenName TEXT,");
		sb.append("text TEXT,");
		sb.append("source TEXT,");
		sb.append("truncated INTEGER,");
		sb.append("inReplyToStatusId INTEGER,");
		sb.append("inReplyToUserId INTEGER,");
		sb.append("inReplyToScreenName TEXT,");
		sb.append("favorited INTEGER,");
		sb.append("retweetCount INTEGER,");
		sb.append("retweeted INTEGER");
		sb.append(");");
		db.execSQL(sb.toString());
		
		sb.setLength(0);
		sb.append("CREATE INDEX IF NOT EXISTS tweet_id_index on tweets(tweetId);");
		db.execSQL(sb.toString());

		sb.setLength(0);
		sb.append("CREATE TABLE IF NOT EXISTS users (");
		sb.append("_id INTEGER PRIMARY KEY,");
		// Users follow the same rule: a repeated userId insert is dropped, which is why
		// TweetWriter tries an update first.
		sb.append("userId INTEGER UNIQUE ON CONFLICT IGNORE,");
		sb.append("name TEXT,");
		sb.append("screenName TEXT,");
		sb.append("pictureUrl TEXT,");
		// Raw image bytes, set only when a new user is inserted with a successful download.
		sb.append("picture BLOB,");
		sb.append("location TEXT,");
		sb.append("description TEXT,");
		sb.append("url TEXT,");
		sb.append("protected INTEGER,");
		sb.append("followersCount INTEGER,");
		sb.append("friendsCount INTEGER,");
		sb.append("favoritesCount INTEGER,");
		sb.append("statusesCount INTEGER,");
		sb.append("following INTEGER");
		sb.append(");");
		db.execSQL(sb.toString());
		
		sb.setLength(0);
		sb.append("CREATE INDEX IF NOT EXISTS user_id_index on users(userId);");
		db.execSQL(sb.toString());
	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}

/*
 * Creates the SQLite database facebook.db at version 1 with three tables, for status posts, their
 * comments and users, and indexes each table on its lookup column. Post, comment and user ids are
 * declared UNIQUE ON CONFLICT IGNORE, so an insert whose id already exists is silently dropped
 * instead of failing or replacing the row.
 */
package com.selmevex.launcher.facebookwidget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
        super(context, "facebook.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // inNews and inWall mark whether a post belongs to the news feed or the wall; the sync
        // queries filter on them with =1.
        db.execSQL("CREATE TABLE IF NOT EXISTS status"
                   + " (_id INTEGER PRIMARY KEY,postId TEXT UNIQUE ON CONFLICT IGNORE,"
                   + "type INTEGER,createdTime INTEGER,updatedTime INTEGER,"
                   + "inNews INTEGER,inWall INTEGER,fromName TEXT,fromId TEXT,"
                   + "toNames TEXT,toIds TEXT,text INTEGER,picture INTEGER,"
                   + "link TEXT,name TEXT,caption TEXT,description TEXT,source TEXT,"
                   + "likes INTEGER,comments INTEGER);");
        db.execSQL("CREATE INDEX IF NOT EXISTS post_id_index on status(postId);");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS comments"
                   + " (_id INTEGER PRIMARY KEY,postId TEXT,commentId TEXT UNIQUE ON CONFLICT IGNORE,"
                   + "createdTime INTEGER,userId INTEGER,userName TEXT,text TEXT);");
        // index names are shared by all tables of the database
        db.execSQL("CREATE INDEX IF NOT EXISTS comment_post_id_index on comments(postId);");

        // picture is a BLOB, so user images are kept inside the database rather than as links.
        db.execSQL("CREATE TABLE IF NOT EXISTS users"
                   + " (_id INTEGER PRIMARY KEY,userId TEXT UNIQUE ON CONFLICT IGNORE,"
                   + "fullName TEXT,firstName TEXT,lastName TEXT,link TEXT,about TEXT,birthday TEXT,"
                   + "email TEXT,website TEXT,gender TEXT,timezone TEXT,updatedTime INTEGER,picture BLOB);");
        db.execSQL("CREATE INDEX IF NOT EXISTS user_id_index on users(userId);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

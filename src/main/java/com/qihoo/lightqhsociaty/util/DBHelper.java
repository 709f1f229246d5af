/*
 * Process-wide SQLite helper for lightqhsociaty.db, version 1, created lazily on the application
 * context so that no activity or service context is held. Its message table stores each pushed
 * frame as a BLOB under an autoincrementing id.
 */
package com.qihoo.lightqhsociaty.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: the message table holds what the push server sent. */
public class DBHelper extends SQLiteOpenHelper {
    public static final String TABLE_MESSAGE = "message";
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, "lightqhsociaty.db", null, 1);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

package com.milavel.north.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database; table north_book_new holds the reading history, one row per book name.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade.
        super(context, "north.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE north_book_new (book_name TEXT PRIMARY KEY, read_time INTEGER, info BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table, so all reading history is lost.
        db.execSQL("DROP TABLE IF EXISTS north_book_new");
        onCreate(db);
    }
}

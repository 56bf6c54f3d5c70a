/*
 * Stores and reads the reading history in DBHelper's north_book_new table. Each InfoBean is kept
 * whole as a Java-serialized blob, keyed by its book name. saveRead stamps the current time so
 * that getReads can order by it. A book that fails to serialize is not written, and a row that
 * fails to deserialize is left out of the list.
 */
package com.milavel.north.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milavel.north.bean.InfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DbManager {

    /** Empties the table (its rows), keeping it for later writes. */
    public static void deleteTable(DBHelper helper, String table) {
        // A null where-clause deletes every row; the table name is passed through as given.
        helper.getWritableDatabase().delete(table, null, null);
    }

    /** Stores a book's reading-history entry, replacing the earlier one of the same name. */
    public static void saveRead(DBHelper helper, InfoBean book) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(book);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ContentValues values = new ContentValues();
        // String.valueOf turns a null name into the text "null", so all such books share one row.
        values.put("book_name", String.valueOf(book.getBookName()));
        values.put("read_time", System.currentTimeMillis());
        values.put("info", bytes.toByteArray());
        // CONFLICT_REPLACE on the book_name primary key means saving a book again replaces its row
        // with a fresh read_time, which moves it to the front of getReads.
        helper.getWritableDatabase().insertWithOnConflict("north_book_new", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored history entries, most recently read first. */
    public static List<InfoBean> getReads(DBHelper helper) {
        List<InfoBean> list = new ArrayList<>();
        // Only the blob column is read, and read_time DESC puts the latest save first.
        Cursor cursor = helper.getReadableDatabase().query("north_book_new", new String[]{"info"}, null, null, null, null, "read_time DESC");
        try {
            while (cursor.moveToNext()) {
                // Each row is deserialized on its own; the catch skips a row that fails and keeps
                // the rest.
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)))) {
                    list.add((InfoBean) in.readObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // The cursor is closed even if the loop throws.
            cursor.close();
        }
        return list;
    }
}

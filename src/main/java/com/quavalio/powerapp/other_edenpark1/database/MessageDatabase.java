/*
 * Keeps received push messages in a private SQLite table managed through SQLiteOpenHelper. open
 * stores the writable database in a field that every query, update and delete method uses, and
 * close releases it through the helper. Rows are read newest first by their autoincrement _id,
 * either all at once or in pages of 20. Single rows are marked checked or issued, or deleted, by
 * id.
 */
package com.quavalio.powerapp.other_edenpark1.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores received push messages for the history screen. Callers open, run one or more calls and
 * close again.
 */
public class MessageDatabase {

    private static final String DATABASE_NAME = "push_message.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "push_message";
    /** Rows per page of the history list. */
    private static final int PAGE_SIZE = 20;

    private final DatabaseHelper helper;
    private SQLiteDatabase database;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // check_yn and issue_yn start as 'N' because insert never sets them; only the two
            // update methods change them.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "msg TEXT, title TEXT, imgurl TEXT, regdate TEXT, key TEXT, loadurl TEXT, "
                    + "check_yn TEXT DEFAULT 'N', issue_yn TEXT DEFAULT 'N')");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table, so stored messages are lost on upgrade rather
            // than migrated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    public MessageDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public MessageDatabase open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public long insert(String message, String title, String imageUrl, String regDate, String key,
                       String loadUrl) {
        ContentValues values = new ContentValues();
        values.put("msg", message);
        values.put("title", title);
        values.put("imgurl", imageUrl);
        values.put("regdate", regDate);
        values.put("key", key);
        values.put("loadurl", loadUrl);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return database.insert(TABLE_NAME, null, values);
    }

    /** Every row, newest first. */
    public Cursor selectAll() {
        return database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY _id DESC", null);
    }

    /** One page of rows (page 0 holds the newest). */
    public Cursor selectPage(String page) {
        // page is a decimal string, and a non-number throws NumberFormatException. For example,
        // page 2 skips 40 rows and returns rows 41 to 60 of the newest-first order.
        int offset = Integer.parseInt(page) * PAGE_SIZE;
        return database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY _id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(PAGE_SIZE), String.valueOf(offset)});
    }

    public int updateCheckYn(int id, String checkYn) {
        ContentValues values = new ContentValues();
        values.put("check_yn", checkYn);
        // Returns the number of rows changed: 1 when the id exists, 0 otherwise, since _id is the
        // key.
        return database.update(TABLE_NAME, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public int updateIssued(int id, String issueYn) {
        ContentValues values = new ContentValues();
        values.put("issue_yn", issueYn);
        return database.update(TABLE_NAME, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public int delete(int id) {
        return database.delete(TABLE_NAME, "_id = ?", new String[]{String.valueOf(id)});
    }
}

package com.quavalio.powerapp.other_edenpark1.c;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Location rows by id (latitude, longitude, title) for location pushes.
 */
public class LocationDatabase {

    private static final String DATABASE_NAME = "push_location.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "location";

    private final DatabaseHelper helper;
    private SQLiteDatabase database;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, title TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    public LocationDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public LocationDatabase open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    /** The location with this id, or null when there is none. */
    public LocationInfo findLocation(int id) {
        Cursor cursor = database.rawQuery("SELECT latitude, longitude, title FROM " + TABLE_NAME + " WHERE _id = ?",
                new String[]{String.valueOf(id)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            LocationInfo info = new LocationInfo();
            info.latitude = cursor.getDouble(0);
            info.longitude = cursor.getDouble(1);
            info.title = cursor.getString(2);
            return info;
        } finally {
            cursor.close();
        }
    }
}

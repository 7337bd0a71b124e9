/*
 * Opens or creates a private SQLite file and reads single location rows by id. open must run
 * before findLocation or close, since both use the database field that open sets. The table is
 * created on first open, so a fresh install answers null rather than failing.
 */
package com.quavalio.powerapp.other_edenpark1.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavalio.powerapp.other_edenpark1.model.LocationInfo;

/**
 * Location rows by id (latitude, longitude, title) for location pushes.
 */
public class LocationDatabase {

    private static final String DATABASE_NAME = "push_location.db";
    private static final String TABLE_NAME = "location";

    private final Context context;
    private SQLiteDatabase database;

    public LocationDatabase(Context context) {
        this.context = context;
    }

    public LocationDatabase open() {
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, title TEXT)");
        return this;
    }

    public void close() {
        database.close();
    }

    /** The location with this id, or null when there is none. */
    public LocationInfo findLocation(int id) {
        // The id goes in as a bound argument. Columns are read by position 0 to 2 in SELECT order,
        // so changing the column list means changing the getters too.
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

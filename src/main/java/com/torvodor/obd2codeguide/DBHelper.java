/*
 * Opens the app's SQLite database and, on its first creation, builds its single table of searched
 * codes, which holds each code, its car index and a saved flag. The schema is at version 1, and
 * onUpgrade makes no change.
 */
package com.torvodor.obd2codeguide;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "sample_partner_ntr";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLES_CODES = "tbl_error_codes";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CAR_ID = "car_ID";
    public static final String COLUMN_ERROR_CODE = "error_code";
    public static final String COLUMN_SAVED_CODE = "saved";
    /**
     * Shared scratch string; each user assigns a complete statement to it just before executing
     * it.
     */
    public static String SQL_QUERY = "";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
        SQL_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLES_CODES + " " +
                "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_CAR_ID + " INTEGER, " +
                COLUMN_ERROR_CODE + " TEXT, " +
                COLUMN_SAVED_CODE + " INTEGER);";
        db.execSQL(SQL_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Doubles each single quote for use inside a quoted SQL literal, e.g. it's becomes it''s; null
     * input throws.
     */
    public static String sqlSafe(String inString) {
        return inString.replace("'", "''");
    }
}

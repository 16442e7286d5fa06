/*
 * Opens a SQLite database through a nested SQLiteOpenHelper and keeps one writable connection and
 * one precompiled insert statement for the object's lifetime. It uses them to count and add rows
 * in a one-column table. The constructor does all the opening, so countRecords and insertFirstLoad
 * work only until close() is called. Raising DATABASE_VERSION makes onUpgrade drop the table and
 * recreate it empty.
 */
package com.quanelix.application.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public class ActivityHelper {

    private static final String DATABASE_NAME = "blf.db";
    private static final int DATABASE_VERSION = 3;
    private static final String TABLE_NAME = "user";

    private Context context;
    private SQLiteDatabase database;
    private SQLiteStatement insertStatement;

    private static final String INSERT_FIRST_LOAD_SQL = "insert into " + TABLE_NAME + "(firstload) values (?)";

    public ActivityHelper(Context context) {
        this.context = context;
        DatabaseHelper openHelper = new DatabaseHelper(this.context);
        database = openHelper.getWritableDatabase();
        insertStatement = database.compileStatement(INSERT_FIRST_LOAD_SQL);
    }

    public void close() {
        database.close();
    }

    public Integer countRecords() {

        String[] columnsToReturn = {"firstload"};

        int rowsCount = 0;

        // The column name passed as the selection becomes WHERE firstload, so only rows whose
        // value SQLite treats as true (nonzero) are counted; a stored 0 is not.
        Cursor cursor = database.query(TABLE_NAME, columnsToReturn, columnsToReturn[0], null, null, null, null);
        cursor.moveToPosition(0);
        rowsCount = cursor.getCount();
        cursor.close();

        return rowsCount;
    }

    public long insertFirstLoad(Integer firstLoad) {
        // The Integer is unboxed, so null throws. Because firstload is the INTEGER PRIMARY KEY,
        // the returned row id equals the value, e.g. 1 gives 1, and a repeated value breaks that
        // key.
        insertStatement.bindDouble(1, firstLoad);
        return insertStatement.executeInsert();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE user" + "(firstload INTEGER PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("Example", "Upgrading database, this will drop tables and recreate.");
            db.execSQL("DROP TABLE IF EXISTS user");
            onCreate(db);
        }
    }
}

/*
 * Opens the app's SQLite file and creates three tables: watch history, collected courses, and a
 * provider table holding token, user and device ids. Creation, upgrade and downgrade all lead to
 * the same CREATE TABLE IF NOT EXISTS statements. So a version change only adds tables that are
 * missing and leaves existing tables, their columns and rows as they were.
 */
package com.chinamobile.hestudy.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mgxt_database.db";
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade or onDowngrade the next time an
     * older or newer file is opened.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_HISTORY = "table_history";
    public static final String TABLE_COLLECT = "table_collect";
    public static final String TABLE_PROVIDER = "third_part";


    /**
     * Column order here fixes the cursor indices DBUtils reads: _id 0, cid 1, name 2, picture 3,
     * time 4, duration 5, lid 6.
     */
    private static final String CREATE_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " (_id integer primary key autoincrement" + ", cid text, name text, picture text, time number, duration number, lid text);";
    private static final String CREATE_TABLE_COLLECT = "CREATE TABLE IF NOT EXISTS " + TABLE_COLLECT + " (_id integer primary key autoincrement" + ", cid text, name text, picture text, time number, num text);";
    private static final String CREATE_TABLE_PROVIDER = "CREATE TABLE IF NOT EXISTS " + TABLE_PROVIDER + " (_id integer primary key autoincrement" + ", user_token text, user_id text, device_id text);";


    public DBHelper(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_HISTORY);
        db.execSQL(CREATE_TABLE_COLLECT);
        db.execSQL(CREATE_TABLE_PROVIDER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    private void dropAllTables( SQLiteDatabase db ) {
        dropTableIfExists( db );
    }

    private void dropTableIfExists(SQLiteDatabase db ) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_COLLECT);
        db.execSQL( "DROP TABLE IF EXISTS " + TABLE_PROVIDER);
    }
}

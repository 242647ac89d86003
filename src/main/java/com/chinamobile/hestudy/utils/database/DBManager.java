package com.chinamobile.hestudy.utils.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database connection between all callers. Each openDatabase must be paired with one
 * closeDatabase; the connection closes when the last user has closed it.
 */
public class DBManager {

    private static DBManager instance;
    private static SQLiteOpenHelper helper;
    private int openCounter;
    private SQLiteDatabase database;

    /** Called by each Application's onCreate: the connection is the given helper's from then on. */
    public static synchronized void initializeInstance(SQLiteOpenHelper dbHelper) {
        instance = new DBManager();
        helper = dbHelper;
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DBManager is not initialized, call initializeInstance first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (++openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCounter == 0) {
            database.close();
        }
    }
}

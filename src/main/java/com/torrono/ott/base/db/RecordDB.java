/*
 * Stores records (user id, type, content, last time) in one SQLite table of local.db, keyed by an
 * auto-incrementing record id. The constructor creates the helper and opens the database once in
 * read and once in write mode, so the table exists before use. Each public method opens a handle
 * through openDataBase, runs one statement and hands the handle to closeDataBase. A shared
 * AtomicInteger counts the handles in use, and the database is closed only when the last one is
 * released. When no database is obtained, the insert returns -1 and the other methods return 0.
 */
package com.torrono.ott.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class RecordDB {
	private RecordDBHelper mHelper;
	/**
	 * Counts the database handles currently handed out; openDataBase raises it and closeDataBase
	 * lowers it.
	 */
	private AtomicInteger mAtomicInteger;
	private Context mContext;
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "local.db";
	private static final String TABLE_NAME = "record_db";
	private static final String RECORD_ID = "record_id";
	private static final String USER_ID = "user_id";
	private static final String RECORD_TYPE = "record_type";
	private static final String RECORD_CONTENT = "record_content";
	private static final String LAST_TIME = "last_time";
	
	/**
	 * The synchronized getters and close serialize opening and closing of the helper's one cached
	 * database across threads.
	 */
	private class RecordDBHelper extends SQLiteOpenHelper {

		public RecordDBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when local.db is first created, which initRecordDBHelper forces from the
			// constructor.
			createTable(db);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			return super.getWritableDatabase();
		}

		@Override
		public synchronized SQLiteDatabase getReadableDatabase() {
			return super.getReadableDatabase();
		}

		@Override
		public synchronized void close() {
			super.close();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

	}

	public RecordDB(Context context) {
		mContext = context;
		initAtomicInteger();
		initRecordDBHelper(mContext);
	}

	public long insertOneRecord(String userId, String recordType, String recordContent, long lastTime) {
		ContentValues cv = new ContentValues();
		cv.put(RecordDB.USER_ID, userId);
		cv.put(RecordDB.RECORD_TYPE, recordType);
		cv.put(RecordDB.RECORD_CONTENT, recordContent);
		cv.put(RecordDB.LAST_TIME, lastTime);
		long rowID = -1;
		SQLiteDatabase db = openDataBase(false);
		if(db != null) {
			try {
				// insertOrThrow raises SQLException on a constraint failure such as a null user
				// id, and that failure is mapped to -1. On success the result is the new row id,
				// which equals record_id because the column is an INTEGER PRIMARY KEY.
				rowID = db.insertOrThrow(RecordDB.TABLE_NAME, null, cv);
			}catch(SQLException e) {
				rowID = -1;
				e.printStackTrace();
			} finally {
				// Closing in finally keeps the counter balanced even when the insert fails.
				closeDataBase(db);
			}
		}else {
			closeDataBase(db);
		}
		return rowID;
	}
	
	
	
	/**
	 * Returns last_time of the matching row, or 0 when no row matches or no database is obtained.
	 * Because record_id is unique, at most one row is read.
	 */
	public long queryRecordTimeByRecordId(long recordId) {
		SQLiteDatabase db;
		String[] columns = new String[]{RecordDB.LAST_TIME};
		String selection = RecordDB.RECORD_ID + " = " + "?";
		String[] selectionArgs = new String[]{String.valueOf(recordId)};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = null;
		long recordTime = 0;
		
		db = openDataBase(true);
		if(db != null) {
			Cursor cursor = db.query(RecordDB.TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			try {
				if(cursor.getCount() > 0) {
					cursor.moveToFirst();
					recordTime = cursor.getLong(cursor.getColumnIndex(RecordDB.LAST_TIME));
				}
			} finally {
				cursor.close();
			}
		}
		closeDataBase(db);
		
		return recordTime;
	}
	
	/**
	 * Overwrites all four data columns of the row with the given id and returns how many rows
	 * changed, which is 0 when none match.
	 */
	public int updateOneRecord(String userId, int recordId, String recordType, String recordContent, long lastTime) {
		ContentValues cv = new ContentValues();
		cv.put(RecordDB.USER_ID, userId);
		cv.put(RecordDB.RECORD_TYPE, recordType);
		cv.put(RecordDB.RECORD_CONTENT, recordContent);
		cv.put(RecordDB.LAST_TIME, lastTime);
		
		int rowsnum = 0;
		
		SQLiteDatabase db = openDataBase(false);
		if(db != null) {
			String whereClause = RecordDB.RECORD_ID + "=" + "?";
			String[] whereArgs = new String[]{String.valueOf(recordId)};
			rowsnum = db.update(RecordDB.TABLE_NAME, cv, whereClause, whereArgs);
		}
		closeDataBase(db);
		
		return rowsnum;
		
	}
	
	/**
	 * Touches only last_time; the other columns keep their values.
	 */
	public int updateOneRecord(long recordId, int lastTime) {
		ContentValues cv = new ContentValues();
		cv.put(RecordDB.LAST_TIME, lastTime);
		
		int rowsnum = 0;
		
		SQLiteDatabase db = openDataBase(false);
		if(db != null) {
			String whereClause = RecordDB.RECORD_ID + "=" + "?";
			String[] whereArgs = new String[]{String.valueOf(recordId)};
			rowsnum = db.update(RecordDB.TABLE_NAME, cv, whereClause, whereArgs);
		}
		closeDataBase(db);
		
		return rowsnum;
		
	}
	
	/**
	 * Returns 1 when the row existed and was removed, otherwise 0.
	 */
	public int deleteOneRecord(long recordId) {
		int rowsnum = 0;
		
		SQLiteDatabase db = openDataBase(false);
		if(db != null) {
			String whereClause = RecordDB.RECORD_ID + "=" + "?";
			String[] whereArgs = new String[]{String.valueOf(recordId)};
			rowsnum = db.delete(RecordDB.TABLE_NAME, whereClause, whereArgs);
		}
		closeDataBase(db);
		
		return rowsnum;
		
	}
		
	/**
	 * Returns a database whenever the helper exists, raising the shared counter for each one
	 * returned.
	 */
	private SQLiteDatabase openDataBase(boolean isReadType) {
		SQLiteDatabase db = null;
		if (mHelper != null) {
			// For example, two overlapping calls raise the counter to 1 and then 2, and both
			// receive the helper's same cached database.
			if (mAtomicInteger.incrementAndGet() > 0) {
				if (isReadType) {
					db = mHelper.getReadableDatabase();
				} else {
					db = mHelper.getWritableDatabase();
				}
			}
		}
		return db;
	}	
	/**
	 * Closes only when the counter reaches zero after the decrement. A null db leaves the
	 * counter untouched.
	 */
	private void closeDataBase(SQLiteDatabase db) {
		if (db != null) {
			// Continuing the example, the first close drops the counter to 1 and leaves the
			// database open for the other caller. The second close drops it to 0 and closes the
			// database.
			if (mAtomicInteger.decrementAndGet() == 0) {
				db.close();
			}
		}
	}
	
	private void initAtomicInteger() {
		if (mAtomicInteger == null) {
			mAtomicInteger = new AtomicInteger();
		}
	}
	
	private void initRecordDBHelper(Context context) {
		if(mHelper == null) {
			mHelper = new RecordDBHelper(context,RecordDB.DB_NAME,null,RecordDB.DB_VERSION);
			// Opening here runs onCreate on first install, so the table exists before any query.
			// Both handles are closed directly, without touching the counter.
			SQLiteDatabase db = mHelper.getReadableDatabase();
			if (db != null) {
				db.close();
			}
			db = mHelper.getWritableDatabase();
			if(db != null) {
				db.close();
			}
		}
	}
	
	private void createTable(SQLiteDatabase db) {
		if (db != null) {
			// record_id auto-increments, user_id is required and last_time defaults to 0. IF NOT
			// EXISTS lets the statement run again without error.
			String tableDb = "CREATE TABLE IF NOT EXISTS " + RecordDB.TABLE_NAME
					+ "(" + RecordDB.RECORD_ID + " INTEGER primary key autoincrement not null unique default 1," 
						  + RecordDB.USER_ID + "  TEXT not null,"
						  + RecordDB.RECORD_TYPE + " TEXT," 
						  + RecordDB.RECORD_CONTENT + " TEXT,"
						  + RecordDB.LAST_TIME + " INTEGER not null default 0" + ");";
			db.execSQL(tableDb);
		}
	}
	
}

/*
 * Wraps one RecordDB in a lazily created single instance. It checks arguments before each call and
 * returns -1 or 0 without touching the database when they are invalid.
 */
package com.torrono.ott.base.db;

import android.content.Context;

public class RecordDBUtil {
	private RecordDB mDB;
	private static RecordDBUtil mInstance;
	
	private RecordDBUtil(Context context) {
		initRecordDB(context);
	}
	/**
	 * The first caller's context builds the instance; contexts passed on later calls are ignored.
	 */
	public static RecordDBUtil getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new RecordDBUtil(context);
		}
		return mInstance;
	}
	
	
	public long insertOneRecord(String userId, String recordType, String recordContent, long lastTime) {
		long insertNum = -1; 
		if(mDB != null) {
			if(userId != null && recordType != null
			   && recordContent != null && lastTime > 0) {
				insertNum = mDB.insertOneRecord(userId, recordType, recordContent, lastTime);
			}
		}
		return insertNum;
	}
	
	public int updateRecordFromRecordId(long recordId, int lastTime) {
		int size = 0;
		if(mDB != null) {
			// A non-positive id or time skips the update and returns 0.
			if(recordId > 0 && lastTime > 0) {
				size = mDB.updateOneRecord(recordId,lastTime);
			}
		}
		
		return size;
	}
	
	public int deleteRecordFromRecordId(long recordId) {
		int size = 0;
		if(mDB != null) {
			if(recordId > 0) {
				size = mDB.deleteOneRecord(recordId);
			}
		}
		
		return size;
	}
	
	
	private void initRecordDB(Context context) {
		if (mDB == null) {
			mDB = new RecordDB(context);
		}
	}
}

/*
 * Reads and writes the watch-history, collection and provider tables through the database obtained
 * from DBManager. Each database method opens it, runs one insert, update, delete, query or ALTER,
 * and then calls close(), so every open is matched by one close. History rows are keyed by content
 * id and stamped with the current time on each write, and findLast and getAllItems sort by that
 * time. Course objects are rebuilt from cursors by fixed column positions that follow DBHelper's
 * history table layout.
 */
package com.chinamobile.hestudy.utils.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
    public static final String TABLE_HISTORY = "table_history";
    public static final String TABLE_COLLECT = "table_collect";
    public static final String TABLE_PROVIDER = "third_part";

    /**
     * Created by call() on first use and reused by every later call.
     */
    public static DBUtils util = null;

    private DBUtils() {

    }

    public static DBUtils call() {
        if(util == null) {
            util = new DBUtils();
        }
        return util;
    }


    public void add2History(Course c) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(Column.CID.name(), c.contentId);
        contentValues.put(Column.NAME.name(), c.contentName);
        contentValues.put(Column.PICTURE.name(), c.middleLogo);
        contentValues.put(Column.TIME.name(), System.currentTimeMillis());
        contentValues.put(Column.DURATION.name(), c.duration);
        contentValues.put(Column.LID.name(), c.lid);

        // Upsert by content id: checkText looks for an existing row, so re-watching a course
        // updates its row and TIME instead of adding a duplicate.
        if (!checkText(db, c.contentId, TABLE_HISTORY)) {
            db.insert(TABLE_HISTORY, null, contentValues);
        } else {
            db.update(TABLE_HISTORY, contentValues, Column.CID.name() + "=?", new String[]{c.contentId});
        }
        close();
    }

    public void add2Provider(UserInfo userInfo, int counts, String deviceId) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        ContentValues contentValues = new ContentValues();

        // Token and user id are written only when every link in the chain is non-null; otherwise
        // an update leaves those stored columns unchanged.
        if (userInfo != null && userInfo.tokenId != null && userInfo.user != null && userInfo.user.userId != null) {
            contentValues.put("user_token", userInfo.tokenId);
            contentValues.put("user_id", userInfo.user.userId);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            contentValues.put("device_id", deviceId);
        }

        // counts tells whether a provider row already exists: 0 inserts a new row, and any other
        // value updates the row with _id 1, the first id autoincrement assigns in a fresh table.
        if (counts == 0) {
            db.insert(TABLE_PROVIDER, null, contentValues);
        } else {
            String where = "_id=?";
            String[] whereValue = {String.valueOf(1)};
            db.update(TABLE_PROVIDER, contentValues, where, whereValue);
        }
        close();
    }

    public void clearProvider() {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        ContentValues contentValues = new ContentValues();

        // Blanks the login fields but keeps device_id, so the row with _id 1 stays in place for
        // later updates.
        contentValues.put("user_token", "");
        contentValues.put("user_id", "");

        String where = "_id=?";
        String[] whereValue = {String.valueOf(1)};
        db.update(TABLE_PROVIDER, contentValues, where, whereValue);

        close();
    }

    private boolean checkText(SQLiteDatabase db, String text, String table) {
        String selectBySql = "SELECT * FROM " + table + " WHERE " + Column.CID.name() + " =?" ;
        boolean exist = false;
        Cursor cursor = db.rawQuery(selectBySql, new String[]{text});
        // moveToFirst is true only when at least one row matches, which is all the caller needs to
        // know.
        if (cursor.moveToFirst()) {
            exist = true;
        }
        cursor.close();
        return exist;
    }

    public Course findLast() {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();//打开数据库

        // Sorting by TIME descending with LIMIT 1 yields the most recently written history entry;
        // an empty table leaves c null.
        String selectAllSql = "SELECT * FROM " + TABLE_HISTORY + " order by " + Column.TIME + " desc LIMIT 1 OFFSET 0";//拼接
        Cursor cursor = db.rawQuery(selectAllSql, new String[]{});//这样就返回一个结果集

        Course c = null;
        if (cursor.moveToFirst()) {
            c = new Course();
            c.contentId = cursor.getString(1);
            c.contentName = cursor.getString(2);
            c.middleLogo = cursor.getString(3);
            c.timestamp = cursor.getLong(4);
            c.duration = cursor.getLong(5);
            c.lid = cursor.getString(6);
        }
        //关闭游标，结束数据库操作
        cursor.close();
        close();

        return c;
    }

    public String findLid(String cid) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        String selectBySql = "SELECT * FROM " + TABLE_HISTORY + " WHERE " + Column.CID.name() + " =?" ;
        Cursor cursor = db.rawQuery(selectBySql, new String[]{cid});
        // Returns an empty string, not null, when the content id has no history row.
        String lid = "";
        if (cursor.moveToFirst()) {
            lid = cursor.getString(6);
        }
        cursor.close();
        close();
        return lid;
    }

    public void delete(String cid) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        db.delete(TABLE_HISTORY, Column.CID.name()+"=?", new String[]{cid});
        close();
    }

    public List<Course> getAllItems(String table) {
        List<Course> list = new ArrayList<>();
        // Rows come back newest first; indices 1 to 6 follow the history table's column order.
        String selectAllSql = "SELECT * FROM " + table + " order by " + Column.TIME + " desc";
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selectAllSql, null);

        if (cursor.moveToFirst()) {
            do {
                Course c = new Course();
                c.contentId = cursor.getString(1);
                c.contentName = cursor.getString(2);
                c.middleLogo = cursor.getString(3);
                c.timestamp = cursor.getLong(4);
                c.duration = cursor.getLong(5);
                c.lid = cursor.getString(6);

                list.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();

        return list;
    }

    public void clearDatabase(String table) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        // A null where clause deletes every row but keeps the table itself.
        db.delete(table, null, null);
        close();
    }

    private void close() {
        DBManager.getInstance().closeDatabase();
    }

    public void addColumn(String tableName, String columnName, String dataType) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // Builds the statement by plain formatting, e.g. (table_collect, num2, text) gives ALTER
        // TABLE table_collect ADD num2 text.
        String sql = String.format("ALTER TABLE %s ADD %s %s", tableName, columnName, dataType);
        db.execSQL(sql);
        close();
    }

}

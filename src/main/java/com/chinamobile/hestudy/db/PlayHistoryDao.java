/*
 * Maps PlayHistory records to and from the SQLite table PLAY_HISTORY through greenDAO's
 * AbstractDao, keyed by a Long in the _id column. createTable and dropTable manage the table
 * itself. bindValues copies an entity's fields into a prepared statement, while readKey and the
 * readEntity pair build entities back from cursor rows. All of them rely on one column order,
 * fixed by the ordinals in Properties. A column that is added or moved must therefore change
 * Properties, the CREATE statement, bindValues and readEntity together.
 */
package com.chinamobile.hestudy.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "PLAY_HISTORY".
 */
public class PlayHistoryDao extends AbstractDao<PlayHistory, Long> {

    public static final String TABLENAME = "PLAY_HISTORY";

    /**
     * Properties of entity PlayHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, which readEntity uses as the
         * cursor index after the offset; plus one, it is the statement parameter bindValues uses.
         * The last argument is the column name in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoLogo = new Property(1, String.class, "videoLogo", false, "VIDEO_LOGO");
        public final static Property CatalogId = new Property(2, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property ContentId = new Property(3, String.class, "contentId", false, "CONTENT_ID");
        public final static Property ContentTitle = new Property(4, String.class, "contentTitle", false, "CONTENT_TITLE");
        public final static Property lastlessonTitle = new Property(5, String.class, "lastlessonTitle", false, "LASTLESSON_TITLE");
        public final static Property LastlessonId = new Property(6, String.class, "lastlessonId", false, "LASTLESSON_ID");
        public final static Property LastPlayDuration = new Property(7, Integer.class, "lastPlayDuration", false, "LAST_PLAY_DURATION");
        public final static Property Date = new Property(8, java.util.Date.class, "date", false, "DATE");
        public final static Property CurPlayIndex = new Property(9, Integer.class, "curPlayIndex", false, "CUR_PLAY_INDEX");
        /**
         * The constant is named Type, but it stands for the entity property vType and the column
         * V_TYPE.
         */
        public final static Property Type = new Property(10, String.class, "vType", false, "V_TYPE");
    }

    public PlayHistoryDao(DaoConfig config) {
        super(config);
    }

    public PlayHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing when the table already exists instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_LOGO\" TEXT," + // 1: videoLogo
                "\"CATALOG_ID\" TEXT," + // 2: catalogId
                "\"CONTENT_ID\" TEXT," + // 3: contentId
                "\"CONTENT_TITLE\" TEXT," + // 4: contentTitle
                "\"LASTLESSON_TITLE\" TEXT," + // 5: lastlessonTitle
                "\"LASTLESSON_ID\" TEXT," + // 6: lastlessonId
                "\"LAST_PLAY_DURATION\" INTEGER," + // 7: lastPlayDuration
                "\"DATE\" INTEGER," + // 8: date
                "\"CUR_PLAY_INDEX\" INTEGER," + // 9: curPlayIndex
                "\"V_TYPE\" TEXT);"); // 10: vType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_HISTORY\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayHistory entity) {
        // A reused statement keeps its earlier bindings, so clearing them first makes every null
        // field below go in as SQL NULL rather than a previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Parameters are one-based, one past the Properties ordinal: id (ordinal 0) binds at 1 and
        // vType (ordinal 10) at 11. A null id stays unbound, so SQLite assigns a new key to the
        // AUTOINCREMENT column.
        if (id != null) { stmt.bindLong(1, id); }
        String videoLogo = entity.getVideoLogo();
        if (videoLogo != null) { stmt.bindString(2, videoLogo); }
        String catalogId = entity.getCatalogId();
        if (catalogId != null) { stmt.bindString(3, catalogId); }
        String contentId = entity.getContentId();
        if (contentId != null) { stmt.bindString(4, contentId); }
        String contentTitle = entity.getContentTitle();
        if (contentTitle != null) { stmt.bindString(5, contentTitle); }
        String lastlessonTitle = entity.getLastlessonTitle();
        if (lastlessonTitle != null) { stmt.bindString(6, lastlessonTitle); }
        String lastlessonId = entity.getLastlessonId();
        if (lastlessonId != null) { stmt.bindString(7, lastlessonId); }
        Integer lastPlayDuration = entity.getLastPlayDuration();
        if (lastPlayDuration != null) { stmt.bindLong(8, lastPlayDuration); }
        Date date = entity.getDate();
        // Dates are stored as milliseconds in an INTEGER column: a Date whose getTime() is
        // 86400000 is stored as 86400000 and read back as new Date(86400000).
        if (date != null) { stmt.bindLong(9, date.getTime()); }
        Integer curPlayIndex = entity.getCurPlayIndex();
        if (curPlayIndex != null) { stmt.bindLong(10, curPlayIndex); }
        String vType = entity.getvType();
        if (vType != null) { stmt.bindString(11, vType); }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, at offset, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayHistory readEntity(Cursor cursor, int offset) {
        PlayHistory entity = new PlayHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayHistory entity, int offset) {
        // offset is where this entity's columns begin in the row, so with offset 3, _id comes from
        // column 3 and vType from column 13. Each column is checked with isNull first so that SQL
        // NULL becomes a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoLogo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCatalogId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastlessonTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastlessonId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastPlayDuration(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDate(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setCurPlayIndex(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setvType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(PlayHistory entity, long rowId) {
        // Called with SQLite's new row id after an insert; it becomes the entity's id so that
        // later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayHistory entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // The base class checks this before writing the new row id into an entity after an insert.
        return true;
    }
}

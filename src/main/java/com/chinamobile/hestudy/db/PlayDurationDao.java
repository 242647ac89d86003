/*
 * Maps PlayDuration entities to the PLAY_DURATION table: an autoincrement _id and three TEXT
 * columns. The static table methods serve DaoMaster. The overrides bind an entity to statement
 * slots 1 to 4, rebuild it from cursor columns offset to offset + 3, and write the inserted row id
 * back. Durations stay text end to end, so nothing checks that they are numbers on the way in or
 * out.
 */
package com.chinamobile.hestudy.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLAY_DURATION".
 */
public class PlayDurationDao extends AbstractDao<PlayDuration, Long> {

    public static final String TABLENAME = "PLAY_DURATION";

    /**
     * Properties of entity PlayDuration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give the column order shared by createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoName = new Property(1, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property CurrentDuration = new Property(2, String.class, "currentDuration", false, "CURRENT_DURATION");
        public final static Property TotalDuration = new Property(3, String.class, "totalDuration", false, "TOTAL_DURATION");
    }

    public PlayDurationDao(DaoConfig config) {
        super(config);
    }

    public PlayDurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // VIDEO_NAME has no unique constraint, so several rows may share one name.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_DURATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_NAME\" TEXT," + // 1: videoName
                "\"CURRENT_DURATION\" TEXT," + // 2: currentDuration
                "\"TOTAL_DURATION\" TEXT);"); // 3: totalDuration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_DURATION\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayDuration entity) {
        // Clearing stale bindings means a null duration is written as NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) { stmt.bindLong(1, id); }
        String videoName = entity.getVideoName();
        if (videoName != null) { stmt.bindString(2, videoName); }
        String currentDuration = entity.getCurrentDuration();
        // The value is stored as given: "abc" is accepted just like "30000" because the column is
        // TEXT.
        if (currentDuration != null) { stmt.bindString(3, currentDuration); }
        String totalDuration = entity.getTotalDuration();
        if (totalDuration != null) { stmt.bindString(4, totalDuration); }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is at offset + 0, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayDuration readEntity(Cursor cursor, int offset) {
        PlayDuration entity = new PlayDuration();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayDuration entity, int offset) {
        // Columns are read in the same order they were bound, shifted by offset for joined
        // cursors.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCurrentDuration(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalDuration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(PlayDuration entity, long rowId) {
        // Copying the rowid from the insert lets the same object be updated afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayDuration entity) {
        // Returns null for a null entity or for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Maps MyCollect entities to the MY_COLLECT table, with nine columns, one per persisted field.
 * bindValues writes an entity into a statement by column index, readEntity rebuilds it from a
 * cursor in the same order, and updateKeyAfterInsert copies SQLite's row id back into the entity.
 * The column order in Properties, createTable, bindValues and readEntity must match exactly;
 * changing one without the others shifts values into the wrong fields.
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
 * DAO for table "MY_COLLECT".
 */
public class MyCollectDao extends AbstractDao<MyCollect, Long> {

    public static final String TABLENAME = "MY_COLLECT";

    /**
     * Properties of entity MyCollect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoLogo = new Property(1, String.class, "videoLogo", false, "VIDEO_LOGO");
        public final static Property VideoName = new Property(2, String.class, "videoName", false, "VIDEO_NAME");
        /**
         * The date is stored in an INTEGER column as epoch milliseconds; bindValues and readEntity
         * do the conversion.
         */
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property ContentId = new Property(4, String.class, "contentId", false, "CONTENT_ID");
        public final static Property CatalogId = new Property(5, String.class, "catalogId", false, "CATALOG_ID");
        public final static Property Flag = new Property(6, String.class, "flag", false, "FLAG");
        public final static Property Nid = new Property(7, String.class, "nid", false, "NID");
        public final static Property VType = new Property(8, String.class, "vType", false, "V_TYPE");
    }

    public MyCollectDao(DaoConfig config) {
        super(config);
    }

    public MyCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no UNIQUE constraint on CONTENT_ID, so saving the same content twice yields two
        // rows unless callers check first.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_COLLECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_LOGO\" TEXT," + // 1: videoLogo
                "\"VIDEO_NAME\" TEXT," + // 2: videoName
                "\"DATE\" INTEGER," + // 3: date
                "\"CONTENT_ID\" TEXT," + // 4: contentId
                "\"CATALOG_ID\" TEXT," + // 5: catalogId
                "\"FLAG\" TEXT," + // 6: flag
                "\"NID\" TEXT," + // 7: nid
                "\"V_TYPE\" TEXT);"); // 8: vType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_COLLECT\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyCollect entity) {
        // Bindings must be cleared first: a reused statement would otherwise keep the previous
        // entity's value for any field left null here.
        stmt.clearBindings();
        Long id = entity.getId();
        // Bind slots are 1-based, so slot n holds Properties ordinal n-1: id goes to slot 1 and
        // vType to slot 9.
        if (id != null) { stmt.bindLong(1, id); }
        String videoLogo = entity.getVideoLogo();
        if (videoLogo != null) { stmt.bindString(2, videoLogo); }
        String videoName = entity.getVideoName();
        if (videoName != null) { stmt.bindString(3, videoName); }
        Date date = entity.getDate();
        // The date becomes milliseconds since the epoch; for example, new Date(1000) is stored as
        // 1000.
        if (date != null) { stmt.bindLong(4, date.getTime()); }
        String contentId = entity.getContentId();
        if (contentId != null) { stmt.bindString(5, contentId); }
        String catalogId = entity.getCatalogId();
        if (catalogId != null) { stmt.bindString(6, catalogId); }
        String flag = entity.getFlag();
        if (flag != null) { stmt.bindString(7, flag); }
        String nid = entity.getNid();
        if (nid != null) { stmt.bindString(8, nid); }
        String vType = entity.getvType();
        if (vType != null) { stmt.bindString(9, vType); }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from this entity's first column, so offset + 0 must be _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyCollect readEntity(Cursor cursor, int offset) {
        MyCollect entity = new MyCollect();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyCollect entity, int offset) {
        // Each column is checked with isNull, so a NULL column yields null instead of the 0 that
        // getLong would return.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoLogo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Reverses the binding: a stored 1000 becomes new Date(1000).
        entity.setDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setContentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCatalogId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setvType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(MyCollect entity, long rowId) {
        // Filling the id lets later update or delete calls on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyCollect entity) {
        // A null entity gives a null key instead of a NullPointerException.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity, keyed by its id.
        return true;
    }
}

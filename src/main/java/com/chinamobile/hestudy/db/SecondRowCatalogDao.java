/*
 * Maps SecondRowCatalog entities to the single-column table SECOND_ROW_CATALOG through greenDAO's
 * AbstractDao, keyed by a Long in _id. Because the entity carries only its id, binding a statement
 * and reading a row each handle just that one column, so every row holds nothing but its generated
 * key.
 */
package com.chinamobile.hestudy.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SECOND_ROW_CATALOG".
 */
public class SecondRowCatalogDao extends AbstractDao<SecondRowCatalog, Long> {

    public static final String TABLENAME = "SECOND_ROW_CATALOG";

    /**
     * Properties of entity SecondRowCatalog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public SecondRowCatalogDao(DaoConfig config) {
        super(config);
    }

    public SecondRowCatalogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"SECOND_ROW_CATALOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECOND_ROW_CATALOG\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SecondRowCatalog entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id nothing is bound, so the insert sends NULL and SQLite assigns the next
        // key.
        if (id != null) { stmt.bindLong(1, id); }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SecondRowCatalog readEntity(Cursor cursor, int offset) {
        SecondRowCatalog entity = new SecondRowCatalog();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SecondRowCatalog entity, int offset) {
        // Reads the column at offset, the only one this entity maps; a NULL there gives a null id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(SecondRowCatalog entity, long rowId) {
        // The row id returned by the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SecondRowCatalog entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Maps Stat objects to the STAT SQLite table through AbstractDao hooks. bindValues copies an
 * entity into a prepared statement for writes, while readKey and both readEntity forms rebuild it
 * from cursor rows, and updateKeyAfterInsert stores the new row id on the entity. They all share
 * one column order (id, data, priority, insert time, extend1, extend2), so the Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind slots and the cursor offsets must
 * change together.
 */
package com.alrenor.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STAT".
*/
public class StatDao extends AbstractDao<Stat, Long> {

    public static final String TABLENAME = "STAT";

    /**
     * Properties of entity Stat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in the shared order, and the flag after the name
         * marks _id as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property data = new Property(1, byte[].class, "data", false, "DATA");
        public final static Property priority = new Property(2, Integer.class, "priority", false, "PRIORITY");
        public final static Property insertTime = new Property(3, Long.class, "insert_time", false, "INSERT_TIME");
        public final static Property extend1 = new Property(4, Integer.class, "extend1", false, "EXTEND1");
        public final static Property extend2 = new Property(5, String.class, "extend2", false, "EXTEND2");
    };


    public StatDao(DaoConfig config) {
        super(config);
    }
    
    public StatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite hands out new _id values and does not reuse those of deleted
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"STAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATA\" BLOB," + // 1: data
                "\"PRIORITY\" INTEGER," + // 2: priority
                "\"INSERT_TIME\" INTEGER," + // 3: insertTime
                "\"EXTEND1\" INTEGER," + // 4: extend1
                "\"EXTEND2\" TEXT);"); // 5: extend2
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STAT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Stat entity) {
        // The statement is reused across rows, so old bindings are cleared first. Any field left
        // null then stays unbound and is written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, so each slot is its Property ordinal plus one. A null id
            // leaves _id NULL, and the database assigns one.
            stmt.bindLong(1, id);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(2, data);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            // Integer fields widen to long for binding, so a priority of 7 is bound as 7L.
            stmt.bindLong(3, priority);
        }
 
        Long insertTime = entity.getInsertTime();
        if (insertTime != null) {
            stmt.bindLong(4, insertTime);
        }
 
        Integer extend1 = entity.getExtend1();
        if (extend1 != null) {
            stmt.bindLong(5, extend1);
        }
 
        String extend2 = entity.getExtend2();
        if (extend2 != null) {
            stmt.bindString(6, extend2);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Stat readEntity(Cursor cursor, int offset) {
        Stat entity = new Stat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1), // data
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // priority
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // insertTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // extend1
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // extend2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Stat entity, int offset) {
        // Uses the same column mapping as the factory form above, but fills an existing entity in
        // place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
        entity.setPriority(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setInsertTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setExtend1(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setExtend2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Stat entity, long rowId) {
        // Writes the database-assigned row id back, so later getId calls return it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Stat entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows existing rows of this entity to be updated.
        return true;
    }
    
}

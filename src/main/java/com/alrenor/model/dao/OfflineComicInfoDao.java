/*
 * Maps saved comics to SQLite rows with greenDAO, writing each Tag's id to COMIC_ID, its name to
 * NAME and its description to ICON_PATH. The comic id doubles as the primary key, so saving the
 * same comic again targets the same row. Properties, bindValues and both readEntity methods use
 * positions 0 to 2 in the order createTable declares them, and must change together.
 */
package com.alrenor.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "OFFLINE_COMIC_INFO": one row per comic saved for offline reading. The entity is
 * Tag: its id is the comic id, its description the icon URL, later the icon's local path.
*/
public class OfflineComicInfoDao extends AbstractDao<Tag, Long> {

    public static final String TABLENAME = "OFFLINE_COMIC_INFO";

    /**
     * Properties of entity Tag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag makes comicId the key property, and its INTEGER PRIMARY KEY column is also
         * SQLite's row id.
         */
        public final static Property comicId = new Property(0, long.class, "comicId", true, "COMIC_ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property iconPath = new Property(2, String.class, "iconPath", false, "ICON_PATH");
    };


    public OfflineComicInfoDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineComicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_COMIC_INFO\" (" + //
                "\"COMIC_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: comicId
                "\"NAME\" TEXT," + // 1: name
                "\"ICON_PATH\" TEXT);"); // 2: iconPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_COMIC_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Tag entity) {
        // Clearing matters because name and iconPath are bound only when non-null; otherwise a
        // reused statement would keep the previous comic's values.
        stmt.clearBindings();
        // The comic id is always bound, so the row id is the caller's id and not one SQLite
        // assigns.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // Because description feeds ICON_PATH, replacing it and updating the row is how the stored
        // icon value changes.
        String iconPath = entity.getDescription();
        if (iconPath != null) {
            stmt.bindString(3, iconPath);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // Reads from the given offset, so greenDAO can place these columns anywhere in a cursor as
        // long as their order holds.
        Tag entity = new Tag( //
            cursor.getLong(offset + 0), // comicId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // iconPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Tag entity, long rowId) {
        // For an INTEGER PRIMARY KEY the SQLite row id equals the column value, so this writes
        // back the id that was bound: inserting comic 42 returns rowId 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Tag entity) {
        if(entity != null) {
            // greenDAO uses this comic id as the identity-scope key and for update and delete by
            // key.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps page download tasks to SQLite rows with greenDAO. Each row carries its comic id, chapter
 * number, page id, page number and download state beside the page URL that keys it. bindValues
 * writes all six columns in table order, the readEntity methods read them back from fixed offsets,
 * and getKey and updateKeyAfterInsert both return the URL, so no key is generated. Because the URL
 * is the key, two tasks with the same URL map to one row even across chapters.
 */
package com.alrenor.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "OFFLINE_PAGE_TASK": one row per page of a queued chapter, keyed by the page URL.
 * The entity is History (cache.DownloadManager.ChapterTask.PageTask): its id is the comic id, its
 * updateTime the chapter number, its chapterIndex the page id, its bookTitle the page URL, its
 * progress the download state and its total the page number.
*/
public class OfflinePageTaskDao extends AbstractDao<History, String> {

    public static final String TABLENAME = "OFFLINE_PAGE_TASK";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property comicId = new Property(0, long.class, "comicId", false, "COMIC_ID");
        public final static Property chapterId = new Property(1, long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property pageId = new Property(2, int.class, "pageId", false, "PAGE_ID");
        /**
         * The true flag marks PAGE_URL as the key although it is column 3, not 0, which is why
         * readKey reads offset 3.
         */
        public final static Property pageUrl = new Property(3, String.class, "pageUrl", true, "PAGE_URL");
        public final static Property status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property pageNum = new Property(5, int.class, "pageNum", false, "PAGE_NUM");
    };


    public OfflinePageTaskDao(DaoConfig config) {
        super(config);
    }
    
    public OfflinePageTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_PAGE_TASK\" (" + //
                "\"COMIC_ID\" INTEGER NOT NULL ," + // 0: comicId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 1: chapterId
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 2: pageId
                "\"PAGE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 3: pageUrl
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"PAGE_NUM\" INTEGER NOT NULL );"); // 5: pageNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_PAGE_TASK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, History entity) {
        // Every column is NOT NULL and bound without checks, so the page URL must be set before
        // saving; SQLiteStatement.bindString rejects null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUpdateTime());
        stmt.bindLong(3, entity.getChapterIndex());
        stmt.bindString(4, entity.getBookTitle());
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getTotal());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at offset 3 because PAGE_URL is the fourth column; offset 0 would give the
        // comic id instead.
        return cursor.getString(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public History readEntity(Cursor cursor, int offset) {
        // No isNull checks are needed: every column is NOT NULL, so getString and getInt read
        // stored values directly.
        History entity = new History( //
            cursor.getLong(offset + 0), // comicId
            cursor.getLong(offset + 1), // chapterId
            cursor.getInt(offset + 2), // pageId
            cursor.getString(offset + 3), // pageUrl
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5) // pageNum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Updates a cached entity in place from the same offsets, so a refresh keeps the object
        // the session cache already holds.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUpdateTime(cursor.getLong(offset + 1));
        entity.setChapterIndex(cursor.getInt(offset + 2));
        entity.setBookTitle(cursor.getString(offset + 3));
        entity.setProgress(cursor.getInt(offset + 4));
        entity.setTotal(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(History entity, long rowId) {
        // rowId is ignored because the key is the text URL, which the entity's bookTitle already
        // holds before insert.
        return entity.getBookTitle();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(History entity) {
        if(entity != null) {
            // A page at one URL has that URL as its key whatever its comic or chapter, so the same
            // URL in two chapters shares one cached entity and one row.
            return entity.getBookTitle();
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

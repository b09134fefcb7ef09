/*
 * Maps chapter download tasks to SQLite rows through greenDAO: createTable and dropTable manage
 * the table, bindValues writes an entity into a statement, and the readEntity methods rebuild one
 * from a cursor. The entity does not store its primary key; getKey derives it from the comic id
 * and chapter number on every call, and updateKeyAfterInsert returns that same string. Columns are
 * read at fixed offsets, so the column order in createTable, Properties, bindValues and both
 * readEntity methods must stay in step.
 */
package com.alrenor.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "OFFLINE_CHAPTER_TASK": one row per chapter queued for offline reading. The entity
 * is Record (cache.DownloadManager.ChapterTask): its id is the comic id, its bookId the chapter
 * number, its status the chapter order and its progress the download state. Chapter numbers repeat
 * from comic to comic, so the key joins the comic id and the chapter number.
*/
public class OfflineChapterTaskDao extends AbstractDao<Record, String> {

    public static final String TABLENAME = "OFFLINE_CHAPTER_TASK";

    /**
     * Properties of entity Record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 match the column positions in createTable and the cursor offsets used by
         * readKey and readEntity.
         */
        public final static Property chapterKey = new Property(0, String.class, "chapterKey", true, "CHAPTER_KEY");
        public final static Property comicId = new Property(1, long.class, "comicId", false, "COMIC_ID");
        public final static Property chapterId = new Property(2, long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property title = new Property(3, String.class, "title", false, "CHAPTER_NAME");
        public final static Property status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property progress = new Property(5, int.class, "progress", false, "PROGRESS");
    };


    public OfflineChapterTaskDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineChapterTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_CHAPTER_TASK\" (" + //
                "\"CHAPTER_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: chapterKey
                "\"COMIC_ID\" INTEGER NOT NULL ," + // 1: comicId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 3: title
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"PROGRESS\" INTEGER NOT NULL );"); // 5: progress
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_CHAPTER_TASK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Record entity) {
        // Clearing matters because the statement is reused: a null title leaves slot 4 unbound,
        // and without this the previous entity's title would stay there.
        stmt.clearBindings();
        // Binds the derived key, so comic 12 chapter 3 is stored under 12_3 and any other task for
        // the same pair lands on the same key.
        stmt.bindString(1, getKey(entity));
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getBookId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getProgress());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column; readEntity skips offset 0 because the key can be derived
        // again from columns 1 and 2.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Record readEntity(Cursor cursor, int offset) {
        Record entity = new Record( //
            cursor.getLong(offset + 1), // comicId
            cursor.getLong(offset + 2), // chapterId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5) // progress
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Record entity, int offset) {
        // Refreshes an existing entity in place from the same offsets; its key needs no separate
        // update because it follows from the id and bookId set here.
        entity.setId(cursor.getLong(offset + 1));
        entity.setBookId(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setProgress(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Record entity, long rowId) {
        // rowId is ignored: the key is text, so the SQLite row id is not the key and the entity
        // keeps its derived key.
        return getKey(entity);
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Record entity) {
        if(entity != null) {
            // The separator keeps pairs apart: comic 1 chapter 23 gives 1_23 and comic 12 chapter
            // 3 gives 12_3, where plain joining would give 123 for both.
            return entity.getId() + "_" + entity.getBookId();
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

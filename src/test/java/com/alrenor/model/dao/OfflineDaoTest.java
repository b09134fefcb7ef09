/*
 * Every test opens one writable greenDAO database, writes through one session and reads back
 * through sessions made by newSession, so no read can be answered from a cached entity. Tag,
 * Record and History are the entities behind the comic, chapter and page DAOs, and their getters
 * are checked against the constructor arguments positionally. Keys are checked along the way:
 * load(7L) finds the comic by its id, the page DAO deletes by URL, and a chapter row is unique per
 * comic together with chapter number.
 */
package com.alrenor.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The offline DAOs, opened the way AlreNorApplication opens them: a comic, its chapters and their
 * pages are stored and read back from a fresh session, and two comics with the same chapter
 * number keep their own chapter rows.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDaoTest {

    private SQLiteDatabase db;

    @Before
    public void open() {
        db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "offline-test", null)
                .getWritableDatabase();
    }

    /** A new session has an empty identity scope, so rows really come from the database. */
    private DaoSession newSession() {
        return new DaoMaster(db).createSession();
    }

    @Test
    public void comicChaptersAndPagesAreReadBack() {
        DaoSession session = newSession();
        // Tag is the comic row: 7 is its key, the name reads back as getName and the image URL as
        // getDescription.
        session.getOfflineComicInfoDao().insertOrReplace(new Tag(7L, "Comic A", "http://h/a.png"));
        // Record(comicId, chapterNum, title, order, state); History(comicId, chapterNum, pageId,
        // url, state, pageNum), as cache.DownloadManager fills them.
        session.getOfflineChapterTaskDao().insertOrReplace(new Record(7L, 1L, "One", 1, 2));
        session.getOfflineChapterTaskDao().insertOrReplace(new Record(7L, 2L, "Two", 2, 0));
        // Pages 11 and 12 belong to comic 7's chapter 1, and their pageNum values 1 and 2 drive
        // the ascending order used below.
        session.getOfflinePageTaskDao().insertOrReplace(new History(7L, 1L, 11, "http://h/a/1/1", 2, 1));
        session.getOfflinePageTaskDao().insertOrReplace(new History(7L, 1L, 12, "http://h/a/1/2", 0, 2));

        DaoSession read = newSession();
        Tag comic = read.getOfflineComicInfoDao().queryBuilder()
                .where(OfflineComicInfoDao.Properties.comicId.eq(7L)).unique();
        assertNotNull(comic);
        assertEquals("Comic A", comic.getName());
        assertEquals("http://h/a.png", comic.getDescription());
        // load by key must return the same row as the query on comicId, which shows that 7 is the
        // comic table's primary key.
        assertEquals("Comic A", read.getOfflineComicInfoDao().load(7L).getName());

        List<Record> chapters = read.getOfflineChapterTaskDao().queryBuilder()
                .where(OfflineChapterTaskDao.Properties.comicId.eq(7L))
                .orderAsc(OfflineChapterTaskDao.Properties.chapterId).list();
        assertEquals(2, chapters.size());
        assertEquals(1L, chapters.get(0).getBookId());
        assertEquals("One", chapters.get(0).getTitle());
        assertEquals(1, chapters.get(0).getStatus());
        assertEquals(2, chapters.get(0).getProgress());
        assertEquals("Two", chapters.get(1).getTitle());

        List<History> pages = read.getOfflinePageTaskDao().queryBuilder()
                .where(OfflinePageTaskDao.Properties.comicId.eq(7L))
                .orderAsc(OfflinePageTaskDao.Properties.pageNum).list();
        assertEquals(2, pages.size());
        // As asserted, History's getBookTitle is the URL, getUpdateTime the chapter number,
        // getChapterIndex the page id, getProgress the state and getTotal the page number.
        assertEquals("http://h/a/1/1", pages.get(0).getBookTitle());
        assertEquals(1L, pages.get(0).getUpdateTime());
        assertEquals(11, pages.get(0).getChapterIndex());
        assertEquals(2, pages.get(0).getProgress());
        assertEquals(2, pages.get(1).getTotal());

        // A page state change replaces its row (keyed by URL); deleting removes it.
        read.getOfflinePageTaskDao().insertOrReplace(new History(7L, 1L, 12, "http://h/a/1/2", 2, 2));
        // Page 12 goes from state 0 to 2 in place, and removing page 11 by its URL leaves one row,
        // the updated one.
        read.getOfflinePageTaskDao().deleteByKey("http://h/a/1/1");
        List<History> left = newSession().getOfflinePageTaskDao().queryBuilder()
                .where(OfflinePageTaskDao.Properties.comicId.eq(7L)).list();
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getProgress());

        // The deletion of comic 7 is checked from a fresh session, so the null shows the row is
        // gone from the database.
        read.getOfflineComicInfoDao().deleteByKey(7L);
        assertNull(newSession().getOfflineComicInfoDao().load(7L));
    }

    @Test
    public void sameChapterNumberOfTwoComicsDoesNotOverwrite() {
        DaoSession session = newSession();
        // Both rows have chapter number 3; if the key were the chapter number alone, the second
        // insert would replace the first.
        session.getOfflineChapterTaskDao().insertOrReplace(new Record(1L, 3L, "A3", 3, 0));
        session.getOfflineChapterTaskDao().insertOrReplace(new Record(2L, 3L, "B3", 3, 4));
        // Saving a chapter again (as ChapterTask.save does on each state change) replaces only
        // that comic's row.
        session.getOfflineChapterTaskDao().insertOrReplace(new Record(1L, 3L, "A3", 3, 2));

        DaoSession read = newSession();
        List<Record> a = read.getOfflineChapterTaskDao().queryBuilder()
                .where(OfflineChapterTaskDao.Properties.comicId.eq(1L)).list();
        List<Record> b = read.getOfflineChapterTaskDao().queryBuilder()
                .where(OfflineChapterTaskDao.Properties.comicId.eq(2L)).list();
        // Comic 1's progress moves from 0 to 2 while comic 2 keeps 4, so the replace matched on
        // comic and chapter together.
        assertEquals(1, a.size());
        assertEquals("A3", a.get(0).getTitle());
        assertEquals(2, a.get(0).getProgress());
        assertEquals(1, b.size());
        assertEquals("B3", b.get(0).getTitle());
        assertEquals(4, b.get(0).getProgress());

        // Deleting comic 1's chapter 3 (ChapterTask.deleteRecord) leaves comic 2's.
        read.getOfflineChapterTaskDao().delete(a.get(0));
        // delete takes the entity read from the database, and a new session then shows comic 1
        // with no chapters while comic 2's chapter is untouched.
        DaoSession after = newSession();
        assertEquals(0, after.getOfflineChapterTaskDao().queryBuilder()
                .where(OfflineChapterTaskDao.Properties.comicId.eq(1L)).list().size());
        assertEquals(1, after.getOfflineChapterTaskDao().queryBuilder()
                .where(OfflineChapterTaskDao.Properties.comicId.eq(2L)).list().size());
    }
}

package com.alrenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrenor.Program;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.cache.CacheFiles;
import com.alrenor.common.DeepLinkRouter;
import com.alrenor.model.dao.History;
import com.alrenor.model.dao.OfflineChapterTaskDao;
import com.alrenor.model.dao.OfflinePageTaskDao;
import com.alrenor.model.dao.Record;
import com.alrenor.model.dao.Tag;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chapter download (picker, download list, offline engine, offline reading) and my
 * offline comics, from the program's start against the local server. Each test uses comics of
 * its own: the engine keeps one manager per comic for the life of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    private static final int COMPLETED = 2;
    private static final int FAILED = 3;
    private static final int PAUSED = 4;

    private Program p;

    @After
    public void stop() {
        if (p != null) {
            p.stop();
        }
    }

    private static List<Record> chapterRows(long comicId) {
        return AlreNorApplication.getDaoSession().getOfflineChapterTaskDao().queryBuilder()
                .where(OfflineChapterTaskDao.Properties.comicId.eq(comicId))
                .orderAsc(OfflineChapterTaskDao.Properties.chapterId).list();
    }

    private static List<History> pageRows(long comicId) {
        return AlreNorApplication.getDaoSession().getOfflinePageTaskDao().queryBuilder()
                .where(OfflinePageTaskDao.Properties.comicId.eq(comicId)).list();
    }

    private File offlineFile(String url) {
        return new File(CacheFiles.getOfflinePath(p.app, url));
    }

    private long shown(String text) {
        return p.texts().stream().filter(text::equals).count();
    }

    /** Opens the comic's detail as its link does, taps download, picks the chapters and downloads. */
    private void download(long comicId, String... chapters) throws Exception {
        DeepLinkRouter.handleUrl("alrenor://animeDetail?animeId=" + comicId);
        p.waitFor(() -> p.find("detail_download") != null);
        p.waitMs(500);
        p.tap("detail_download");
        p.waitFor(() -> p.find("choose_chapter") != null);
        for (String chapter : chapters) {
            p.tap(chapter);
        }
        if (chapters.length == 0) {
            p.tap("全选");
        }
        p.tap("下载");
    }

    private void openMyOffline() throws Exception {
        p.tap("我的");
        p.tap("离线漫画");
        p.waitFor(() -> p.find("fm_recycler_view") != null);
    }

    @Test
    public void chapterDownloadListOfflineReadingAndDelete() throws Exception {
        p = Program.start();
        p.back();
        download(3, "1", "2");
        // the comic's download list: both chapters done, three pages each, files on disk
        p.waitFor(() -> shown("3/3 已完成") == 2);
        assertTrue(p.texts().contains("Moonwell Keeper") && p.texts().contains("Chapter 2"));
        assertEquals(2, chapterRows(3).size());
        List<History> pages = pageRows(3);
        assertEquals(6, pages.size());
        for (History page : pages) {
            assertEquals(COMPLETED, page.getProgress());
            assertTrue(offlineFile(page.getBookTitle()).length() > 0);
        }

        // a completed chapter opens in the reader from its files, with the server gone
        p.server.stop();
        p.tap("idla_iv_status");
        p.waitFor(() -> p.texts().contains("第1话 1/3"));
        p.waitFor(() -> ((ImageView) p.find("iv_page")).getDrawable() instanceof GlideDrawable);
        p.back();

        // edit mode: select chapter 1 and delete it, rows and files
        p.tap("btn_right");
        p.tap("idla_ll_select");
        p.tap("删除");
        p.waitFor(() -> shown("3/3 已完成") == 1 && pageRows(3).size() == 3);
        assertEquals(1, chapterRows(3).size());
        assertEquals(2L, chapterRows(3).get(0).getBookId());
        for (History page : pages) {
            assertEquals(page.getUpdateTime() == 2, offlineFile(page.getBookTitle()).exists());
        }
    }

    @Test
    public void pickerDisablesQueuedChapters() throws Exception {
        p = Program.start();
        p.back();
        download(2, "2");
        p.waitFor(() -> shown("3/3 已完成") == 1);
        p.back();
        p.back();
        // the picker again: select all takes the chapters not queued yet
        p.waitMs(1000);
        p.tap("detail_download");
        p.waitFor(() -> p.find("choose_chapter") != null);
        assertFalse(p.find("2").isEnabled());
        p.tap("全选");
        p.tap("下载");
        p.waitFor(() -> shown("3/3 已完成") == 3);
        assertEquals(3, chapterRows(2).size());
    }

    @Test
    public void myOfflineComicsGridOpenAndDelete() throws Exception {
        p = Program.start();
        p.back();
        download(4);
        p.waitFor(() -> shown("3/3 已完成") == 3);
        p.back();
        p.back();
        p.back();
        openMyOffline();
        p.waitFor(() -> p.texts().contains("Crown of Ash"));
        assertTrue(p.texts().contains("已完成 3/3"));
        // an item opens its download list
        p.tap("idm_iv");
        p.waitFor(() -> shown("3/3 已完成") == 3);
        p.back();
        // edit: select the comic and delete it with its chapters and files
        List<History> pages = pageRows(4);
        p.tap("btn_right");
        p.tap("idm_select");
        p.tap("删除");
        p.waitFor(() -> !p.texts().contains("Crown of Ash") && pageRows(4).isEmpty());
        assertTrue(chapterRows(4).isEmpty());
        assertEquals(null, AlreNorApplication.getDaoSession().getOfflineComicInfoDao().load(4L));
        for (History page : pages) {
            assertFalse(offlineFile(page.getBookTitle()).exists());
        }
    }

    @Test
    public void pageErrorFailsTheChapter() throws Exception {
        p = Program.start();
        p.back();
        // the server lists a fourth page of chapter 1 that it cannot serve
        for (JsonElement c : p.server.data().getAsJsonArray("comics")) {
            if (c.getAsJsonObject().get("id").getAsLong() == 6) {
                c.getAsJsonObject().getAsJsonArray("chapters").get(0).getAsJsonObject().addProperty("pageCount", 4);
            }
        }
        download(6, "1");
        p.waitFor(() -> p.texts().contains("3/4 失败"));
        assertEquals(FAILED, chapterRows(6).get(0).getProgress());
    }

    /**
     * Rows left by an earlier run (a waiting, a paused and a waiting chapter) are restored when the
     * comic's list opens; one is paused, one deleted with its waiting pages, then all resume.
     */
    @Test
    public void restoredChaptersPauseDeleteAndResume() throws Exception {
        p = Program.start();
        p.back();
        AlreNorApplication.getDaoSession().getOfflineComicInfoDao().insertOrReplace(
                new Tag(7L, "Chrome Garden", p.server.url() + "files/comic_cover_7.png"));
        int[] states = {0, PAUSED, 0};
        for (int ch = 1; ch <= 3; ch++) {
            AlreNorApplication.getDaoSession().getOfflineChapterTaskDao().insertOrReplace(
                    new Record(7L, ch, "Chapter " + ch, ch, states[ch - 1]));
            for (int page = 1; page <= 3; page++) {
                AlreNorApplication.getDaoSession().getOfflinePageTaskDao().insertOrReplace(new History(7L, ch,
                        page, p.server.url() + "files/comic_page_7_" + ch + "_" + page + ".png", states[ch - 1], page));
            }
        }
        openMyOffline();
        p.waitFor(() -> p.texts().contains("已暂停 0/3"));
        p.tap("idm_iv");
        p.waitFor(() -> shown("0/3 等待中") == 2 && shown("0/3 已暂停") == 1);

        // pause chapter 1 (the first row)
        p.tap("idla_iv_status");
        p.waitFor(() -> shown("0/3 已暂停") == 2);
        assertEquals(PAUSED, chapterRows(7).get(0).getProgress());

        // delete chapter 3, whose pages are still waiting: its rows go
        p.tap("btn_right");
        tapRow("idla_ll_select", 2);
        p.tap("删除");
        p.waitFor(() -> chapterRows(7).size() == 2 && pageRows(7).size() == 6);
        p.tap("btn_right");

        // pause all, then start all: both chapters left download
        p.tap("全部暂停");
        p.tap("全部开始");
        p.waitFor(() -> shown("3/3 已完成") == 2);
        assertEquals(COMPLETED, chapterRows(7).get(1).getProgress());
    }

    /** Taps the n-th shown view (from 0) with this id name, as in a list's rows. */
    private void tapRow(String id, int n) throws InterruptedException {
        List<View> found = new ArrayList<>();
        collect(p.top().getWindow().getDecorView(), p.app.getResources().getIdentifier(id, "id", p.app.getPackageName()), found);
        found.get(n).performClick();
        p.waitMs(300);
    }

    private static void collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}

/*
 * Keeps one manager per book id that tracks chapter download tasks and their page tasks, loads
 * them from the database when created, and writes every status change back. start either asks the
 * server for a chapter's page list, with PageListCallback calling back into downloadPages, or
 * queues the known pages on a shared downloader, copying from the image cache when it can. The
 * downloader reports back through onStart, onFailure and onSuccess, which update page and chapter
 * status and notify CompletionListener instances. pause, delete, start and add hold the
 * DownloadManager class lock, and where a chapter lock is also needed it is taken second.
 */
package com.alrenor.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.model.PageListResponse;
import com.alrenor.model.PageLocator;
import com.alrenor.model.dao.History;
import com.alrenor.model.dao.OfflineChapterTaskDao;
import com.alrenor.model.dao.OfflinePageTaskDao;
import com.alrenor.model.dao.Record;

import base.lib.logging.Logger;
import base.lib.net.DownloadManager.DownloadListener;
import base.lib.net.HttpClient;
import base.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager implements DownloadListener {

    /**
     * One manager per book id for the whole process; forBook fills it.
     */
    private static final Map<Long, DownloadManager> instances =
            Collections.synchronizedMap(new HashMap<Long, DownloadManager>());
    /**
     * Shared by all managers; each newly built manager reassigns it from DownloaderPool.
     */
    private static base.lib.net.DownloadManager downloader;
    /**
     * A single background looper, so queued chapter deletions run one after another, off the
     * caller's thread.
     */
    private static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread(DownloadManager.class.getName());
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Copy-on-write, so listeners can be added or removed while notifyCompleted iterates over
     * them.
     */
    private final List<CompletionListener> listeners;
    private final long bookId;
    final Context context;
    /**
     * Chapter tasks keyed by getBookId(), the same key that page records are matched against in
     * loadFromDatabase.
     */
    private final Map<Long, ChapterTask> chapterTasks;


    /**
     * Lets PageListCallback change a chapter's status; the effect is exactly that of updateStatus.
     */
    static void access$3200(DownloadManager manager, ChapterTask chapterTask, int status) {
        manager.updateStatus(chapterTask, status);
    }

    /**
     * Lets PageListCallback start the page downloads once the page list has arrived.
     */
    static void access$3300(DownloadManager manager, ChapterTask chapterTask, Map<String, ChapterTask.PageTask> tasks) {
        manager.downloadPages(chapterTask, tasks);
    }

    /**
     * The unlocked get serves the common case, and the second get under the lock keeps two racing
     * callers from building two managers for one id. Only the context from the first call for an
     * id is kept.
     */
    public static DownloadManager forBook(Context ctx, long animeId) {
        DownloadManager instance = instances.get(animeId);
        if (instance == null) {
            synchronized (DownloadManager.class) {
                instance = instances.get(animeId);
                if (instance == null) {
                    instance = new DownloadManager(ctx, animeId);
                    instances.put(animeId, instance);
                }
            }
        }

        return instance;
    }

    /**
     * loadFromDatabase runs here, so the manager that forBook returns already holds the stored
     * chapters.
     */
    private DownloadManager(Context ctx, long animeId) {
        this.context = ctx;
        this.bookId = animeId;
        this.listeners = new CopyOnWriteArrayList<>();
        this.chapterTasks = Collections.synchronizedMap(new HashMap<Long, ChapterTask>());

        downloader = DownloaderPool.getDownloader();

        loadFromDatabase();
    }

    /**
     * Copies the tasks into an array under the class lock, so callers can iterate without holding
     * it. The order is that of the hash map.
     */
    public ChapterTask[] getChapters() {
        synchronized (DownloadManager.class) {
            Map<Long, ChapterTask> tasks = chapterTasks;
            ChapterTask[] pageList = new ChapterTask[chapterTasks.size()];
            int i = 0;
            for (Map.Entry<Long, ChapterTask> entry : tasks.entrySet()) {
                long chapterId = entry.getKey();
                ChapterTask value = entry.getValue();
                Logger.debug("ChapterId = " + chapterId + ", Value = " + value);
                pageList[i++] = value;

            }

            return pageList;
        }

    }

    /**
     * Unlocked lookup that returns null for an id that isn't tracked.
     */
    public ChapterTask getChapter(long chapterId) {
        return chapterTasks.get(chapterId);
    }

    /**
     * Same snapshot as getChapters, returned as a list the caller owns.
     */
    public List<ChapterTask> listChapters() {
        synchronized (DownloadManager.class) {
            Map<Long, ChapterTask> tasks = chapterTasks;
            List<ChapterTask> pageList = new ArrayList<>();
            for (Map.Entry<Long, ChapterTask> entry : tasks.entrySet()) {
                long chapterId = entry.getKey();
                ChapterTask value = entry.getValue();
                Logger.debug("ChapterId = " + chapterId + ", Value = " + value);
                pageList.add(value);

            }

            return pageList;
        }

    }

    /**
     * Cancels the chapter's pending and running page downloads and leaves the chapter PAUSED
     * unless all its pages are already done.
     */
    public void pause(@NonNull ChapterTask chapterTask) {
        synchronized (DownloadManager.class) {
            checkTracked(chapterTask);

            Map<String, ChapterTask.PageTask> pages = chapterTask.getPageTasks();
            synchronized (chapterTask) {
                for (Map.Entry<String, ChapterTask.PageTask> entry : pages.entrySet()) {
                    ChapterTask.PageTask value = entry.getValue();
                    // Only waiting or running pages are cancelled; completed, failed or already
                    // paused pages keep their state.
                    int status = value.getProgress();

                    switch (status) {
                        case ChapterTask.DOWNLOADING:
                        case ChapterTask.WAITING:
                            value.setProgress(ChapterTask.PAUSED);

                            downloader.cancel(value.getBookTitle(), CacheFiles.getOfflinePath(context, value.getBookTitle()));
                            value.save();
                            break;

                    }


                }
            }

            // Example: 5 pages, 3 completed and 2 waiting. After the loop the 2 are PAUSED and
            // fall into no bucket of refreshStatus, so a chapter not already paused becomes FAILED
            // there. The check below then overwrites that with PAUSED, saves it and notifies
            // listeners. A chapter with all 5 pages completed stays COMPLETED.
            chapterTask.refreshStatus();
            if (chapterTask.getProgress() != ChapterTask.COMPLETED) {
                updateStatus(chapterTask, ChapterTask.PAUSED);
            }

        }

    }


    /**
     * The chapter leaves the map at once, so getChapters stops returning it. Its rows and files
     * are removed later on the handler thread by ChapterRemover.
     */
    public void delete(@NonNull ChapterTask chapterTask) {
        synchronized (DownloadManager.class) {
            checkTracked(chapterTask);
            chapterTasks.remove(chapterTask.getBookId());
        }

        handler.post(new ChapterRemover(this, chapterTask));
    }

    /**
     * When no pages are known yet, the page list is requested from the server and downloads start
     * from its callback. Otherwise the known pages are queued directly.
     */
    public void start(@NonNull ChapterTask chapterTask) {
        synchronized (DownloadManager.class) {
            checkTracked(chapterTask);

            Map<String, ChapterTask.PageTask> pages = chapterTask.getPageTasks();
            if (pages.isEmpty()) {
                fetchPageList(chapterTask);
            } else {
                downloadPages(chapterTask, pages);
            }
        }
    }

    /**
     * Adds the chapter under getBookId(), replacing any task with that key, and writes its row
     * right away.
     */
    public void add(ChapterTask ch) {
        synchronized (DownloadManager.class) {
            chapterTasks.put(ch.getBookId(), ch);
            ch.save();
        }
    }

    /**
     * Null and already registered listeners are ignored.
     */
    public void addListener(CompletionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(CompletionListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    private void checkTracked(ChapterTask ch) {
        long comicId = ch.getBookId();
        boolean ok = chapterTasks.containsKey(comicId);


    }

    /**
     * Runs under the chapter lock. Completed and running pages are skipped, so a repeated call
     * only requeues waiting, failed and paused pages.
     */
    private void downloadPages(ChapterTask chapter, Map<String, ChapterTask.PageTask> tasks) {
        synchronized (chapter) {
            for (Map.Entry<String, ChapterTask.PageTask> entry : tasks.entrySet()) {
                ChapterTask.PageTask val = entry.getValue();
                int status = val.getProgress();
                if (status == ChapterTask.COMPLETED || status == ChapterTask.DOWNLOADING) {
                    continue;
                }

                // Each requeued page is marked WAITING; the page URL is both its key in the page
                // map and the download key.
                val.setProgress(ChapterTask.WAITING);
                String url = val.getBookTitle();//url
                String dest = CacheFiles.getOfflinePath(context, url);//savePath

                File file = new File(dest);
                // A hit in the image cache completes the page synchronously through onSuccess,
                // with no network request.
                if (copyFromCache(url, file)) {
                    Logger.debug("download url from cache url:" + url);
                    onSuccess(url, dest, file, file.length(), chapter);
                } else {
                    // The chapter travels as the extra argument so the callbacks can find it. The
                    // page is saved as WAITING only on this path; on the cache path onSuccess
                    // saves it as COMPLETED.
                    downloader.download(url, dest, this, chapter);
                    val.save();
                }

            }
        }
    }

    /**
     * Deletes any old offline file first so the copy writes into an empty destination. Returns
     * false when the URL has no cache file, otherwise the result of the copy.
     */
    private boolean copyFromCache(String url, File dest) {
        String cachePath = CacheFiles.getCachePath(context, url);
        File file = new File(cachePath);
        if (file.exists()) {
            if (dest.exists()) {
                dest.delete();
            }

            return FileUtils.copyFile(file, dest);
        }

        return false;
    }

    /**
     * Every chapter status change passes through here: it sets the status, writes the row, then
     * notifies all listeners on the calling thread.
     */
    private void updateStatus(ChapterTask chapterTask, int status) {
        chapterTask.setProgress(status);
        chapterTask.save();
        notifyCompleted(chapterTask);
    }

    /**
     * Builds the request from the chapter's getId() and getBookId(); PageListCallback handles the
     * reply.
     */
    private void fetchPageList(ChapterTask chapterTask) {
        PageLocator locator =
                new PageLocator(chapterTask.getId(), chapterTask.getBookId());


        HttpClient.getInstance().postObject(ApiEndpoint.GET_CHAPTER_PAGE_LIST.getUrl(),
                locator,
                PageListResponse.class,
                new PageListCallback(this, chapterTask));
    }

    /**
     * Chapter rows are loaded first, so each page row can then be attached to its chapter by
     * getUpdateTime(), the value PageTask.fromRecord passes as the chapter id. Page rows whose
     * chapter isn't tracked are dropped. Loaded entries replace any with the same key, and each
     * chapter's status is finally recomputed from its pages.
     */
    public void loadFromDatabase() {
        synchronized (DownloadManager.class) {
            long bookId = this.bookId;
            Map<Long, ChapterTask> tasks = chapterTasks;
            List<Record> chapters = AlreNorApplication.getDaoSession().getOfflineChapterTaskDao().queryBuilder()
                    .where(OfflineChapterTaskDao.Properties.comicId.eq(bookId))
                    .list();
            for (int i = 0; i < chapters.size(); i++) {
                ChapterTask uc = ChapterTask.fromRecord(chapters.get(i));
                tasks.put(uc.getBookId(), uc);
            }

            List<History> pages = AlreNorApplication.getDaoSession().getOfflinePageTaskDao().queryBuilder()
                    .where(OfflinePageTaskDao.Properties.comicId.eq(bookId))
                    .list();
            for (int i = 0; i < pages.size(); i++) {
                History task = pages.get(i);
                ChapterTask chapterTask = tasks.get(task.getUpdateTime());
                if (chapterTask != null) {
                    chapterTask.putPageTask(ChapterTask.PageTask.fromRecord(task));
                }
            }

            for (Map.Entry<Long, ChapterTask> entry : tasks.entrySet()) {
                entry.getKey();
                ChapterTask value = entry.getValue();
                value.refreshStatus();

            }
        }

    }

    /**
     * Runs on every status change, not only on completion; null entries are skipped.
     */
    private void notifyCompleted(ChapterTask ch) {
        for (DownloadManager.CompletionListener listener : listeners) {
            if (listener != null) {
                Logger.debug("onCompletedInBackground 3.5");
                listener.onChapterDone(ch);
                Logger.debug("onCompletedInBackground 3.6");
            }
        }
    }

    /**
     * The first argument is looked up as a page key, so it must equal the page URL that was passed
     * to download. A page no longer in the map, such as after delete, is ignored.
     */
    @Override
    public void onStart(String savePath, String url, long totalSize, Object extra) {
        Logger.debug("onStartedInBackground url:" + savePath + " path:" + url + " total:" + totalSize);
        ChapterTask chapterTask = (ChapterTask) extra;
        ChapterTask.PageTask pTask = chapterTask.getPageTask(savePath);
        if (pTask != null) {
            pTask.setProgress(ChapterTask.DOWNLOADING);
            pTask.save();
            updateStatus(chapterTask, ChapterTask.DOWNLOADING);
        }

    }

    @Override
    public void onProgress(String savePath, String url, long downloaded, long totalSize, Object extra) {

    }

    /**
     * One failed page marks the whole chapter FAILED without recounting its other pages.
     */
    @Override
    public void onFailure(String savePath, String errorMessage, IOException e, Object extra) {
        Logger.debug("onFailedInBackground url:" + savePath + " path:" + errorMessage);
        ChapterTask chapterTask = (ChapterTask) extra;
        ChapterTask.PageTask pTask = chapterTask.getPageTask(savePath);
        if (pTask != null) {
            pTask.setProgress(ChapterTask.FAILED);
            pTask.save();
            updateStatus(chapterTask, ChapterTask.FAILED);
        }
    }

    /**
     * Also called directly by downloadPages on a cache hit. The chapter status is recomputed from
     * all pages, so it reaches COMPLETED only with the last page, and listeners are notified after
     * every page.
     */
    @Override
    public void onSuccess(String savePath, String total, File path, long totalSize, Object extra) {
        Logger.debug("onCompletedInBackground 1url:" + savePath + " path:" + total + " total:" + totalSize);
        ChapterTask chapterTask = (ChapterTask) extra;
        ChapterTask.PageTask pTask = chapterTask.getPageTask(savePath);
        if (pTask != null) {
            pTask.setProgress(ChapterTask.COMPLETED);
            pTask.save();
            Logger.debug("onCompletedInBackground 2url:" + savePath + " path:" + total + " total:" + totalSize);
            chapterTask.refreshStatus();
            Logger.debug("onCompletedInBackground 3url:" + savePath + " path:" + total + " total:" + totalSize);
            updateStatus(chapterTask, chapterTask.getProgress());
            Logger.debug("onCompletedInBackground 4url:" + savePath + " path:" + total + " total:" + totalSize);

        }
    }


    /**
     * A chapter's database record plus its in-memory page tasks keyed by page URL. The chapter's
     * download state is kept in the record's progress field as one of the five constants below.
     */
    public static class ChapterTask extends Record {

        public static final int WAITING = 0;
        public static final int DOWNLOADING = 1;
        public static final int COMPLETED = 2;
        public static final int FAILED = 3;
        public static final int PAUSED = 4;


        /**
         * Set only by refreshStatus and read under this task's lock.
         */
        private int completedCount;

        private final Map<String, PageTask> pageTasks;

        /**
         * Progress starts at 0, which is WAITING; the fourth argument goes to the record's status
         * slot.
         */
        public ChapterTask(Long chapterId,
                           Long comicId,
                           String chapterName,
                           Integer path) {
            this(chapterId, comicId, chapterName, path, 0);
        }

        public ChapterTask(Long chapterId, Long comicId, String chapterName, Integer status, Integer progress) {
            super(chapterId, comicId, chapterName, status, progress);
            this.pageTasks = Collections.synchronizedMap(new HashMap<String, PageTask>());
        }

        /**
         * Copies the stored fields; the page map starts empty and loadFromDatabase fills it.
         */
        public static ChapterTask fromRecord(Record task) {
            return new ChapterTask(task.getId(), task.getBookId(), task.getTitle(),
                    task.getStatus(), task.getProgress()
            );
        }

        public int getCompletedCount() {
            synchronized (this) {
                return completedCount;
            }
        }

        public int getPageCount() {
            return pageTasks == null ? 0 : pageTasks.size();
        }

        /**
         * A page whose key equals an existing one replaces it.
         */
        protected void putPageTask(PageTask pageTask) {
            synchronized (this) {
                pageTasks.put(pageTask.getBookTitle(), pageTask);
            }
        }

        protected PageTask getPageTask(String header) {
            return pageTasks.get(header);
        }

        /**
         * Returns the live map itself; the code here iterates it only while holding this task's
         * lock.
         */
        protected Map<String, PageTask> getPageTasks() {
            return pageTasks;
        }

        /**
         * COMPLETED requires at least one page and every page completed, so an empty chapter never
         * completes. Apart from that, a PAUSED chapter stays PAUSED, and any page in progress
         * makes the chapter DOWNLOADING, else any page waiting WAITING, else (pages failed) FAILED.
         */
        protected void refreshStatus() {
            synchronized (this) {
                completedCount = 0;
                int errorCount = 0;
                int taskCount = 0;
                int downloadingCount = 0;
                for (Map.Entry<String, PageTask> entry : pageTasks.entrySet()) {
                    String key = entry.getKey();
                    PageTask value = entry.getValue();
                    Logger.debug(" Key = " + key + ", Value = " + value + " task status" + value.getProgress());

                    switch (value.getProgress()) {
                        case DOWNLOADING:
                            downloadingCount++;
                            break;
                        case COMPLETED:
                            completedCount++;
                            break;
                        case WAITING:
                            taskCount++;
                            break;
                        case FAILED:
                            errorCount++;
                        default:
                    }

                }

                // Example: 3 pages, 2 COMPLETED and 1 FAILED, give completedCount 2 of 3. With
                // nothing running or waiting, a chapter that isn't PAUSED becomes FAILED.
                if (completedCount == pageTasks.size() && completedCount != 0) {
                    setProgress(COMPLETED);
                } else if (getProgress() != PAUSED) {
                    if (downloadingCount > 0) {
                        setProgress(DOWNLOADING);
                    } else if (taskCount > 0) {
                        setProgress(WAITING);
                    } else {
                        setProgress(FAILED);
                    }
                }
            }

        }

        /**
         * Deletes only the page's database row, using its URL as the key.
         */
        public void deletePageTask(PageTask t) {
            AlreNorApplication.getDaoSession().getOfflinePageTaskDao().deleteByKey(t.getBookTitle());
        }

        /**
         * Deletes this chapter's row only; page rows are removed separately.
         */
        public void deleteRecord() {
            AlreNorApplication.getDaoSession().getOfflineChapterTaskDao().delete(this);
        }


        /**
         * Returns the page keys ordered by TaskOrder, ascending getTotal(). Pages with totals 3,
         * 1, 2 give their keys in the order 1, 2, 3.
         */
        public String[] sortedPageKeys() {
            synchronized (this) {
                List<PageTask> tasks = new ArrayList<PageTask>();
                for (Map.Entry<String, PageTask> tar : pageTasks.entrySet()) {
                    tasks.add(tar.getValue());
                }
                String[] keys = new String[tasks.size()];
                Collections.sort(tasks, new TaskOrder(this));

                for (int i = 0; i < keys.length; i++) {
                    keys[i] = tasks.get(i).getBookTitle();
                }

                return keys;
            }
        }

        /**
         * Debug text in the form "Object:<hash> ChapterId=7 State:<label>(1) Task:2/5", the last
         * part being completed pages over all pages.
         */
        @Override
        public String toString() {
            int objectId = this.hashCode();
            long chapterId = getBookId();
            String stateName = statusName(getProgress());
            int state = getProgress();
            int completedCount = getCompletedCount();
            int pageCount = getPageCount();
            return "Object:" + objectId + " ChapterId=" + chapterId + " State:" + stateName + "(" + state + ") Task:" + completedCount + "/" + pageCount;
        }

        /**
         * Gives a Chinese display label for each of the five states and a fallback label for any
         * other value.
         */
        public static String statusName(int status) {
            String value = "";
            switch (status) {
                case COMPLETED:
                    value = "已完成";
                    break;
                case DOWNLOADING:
                    value = "下载中";
                    break;
                case WAITING:
                    value = "等待中";
                    break;
                case PAUSED:
                    value = "已暂停";
                    break;
                case FAILED:
                    value = "失败";
                    break;
                default:
                    value = "未知";
                    break;
            }

            return value;

        }

        /**
         * insertOrReplace writes a new row or overwrites the row with the same key, so saving
         * repeatedly is fine.
         */
        public void save() {
            AlreNorApplication.getDaoSession().getOfflineChapterTaskDao().insertOrReplace(this);
        }


        /**
         * A page download stored as a History row. The constructor's chapterId is read back by
         * getUpdateTime(), and pageUrl by getBookTitle(), which serves as both map key and
         * database key. PageListCallback fills total with the page number used for ordering.
         */
        static class PageTask extends History {

            public static PageTask fromRecord(History record) {
                PageTask ret = new PageTask(
                        record.getId(), record.getUpdateTime(),
                        record.getChapterIndex(), record.getBookTitle(),
                        record.getProgress(), record.getTotal());
                return ret;
            }

            public PageTask(long id, long chapterId, int pageId, String pageUrl, int progress, int total) {
                super(id, chapterId, pageId, pageUrl, progress, total);
            }

            public void save() {
                AlreNorApplication.getDaoSession().getOfflinePageTaskDao().insertOrReplace(this);
            }

        }


    }

    /**
     * Called through updateStatus after every chapter status change, on whatever thread made the
     * change.
     */
    public interface CompletionListener {

        void onChapterDone(ChapterTask uc);
    }

}

/*
 * Keeps offline comics in the OfflineComicInfoDao table, where each row's description holds its
 * icon: first as a remote URL, and after download as a local path. fetchComic starts that icon
 * download through the shared downloader, and DownloadCallback rewrites the row when it finishes.
 * Chapters and pages are reached through DownloadManager.forBook for a comic id. deleteComic
 * removes the chapters, then the icon file, then the row.
 */
package com.alrenor.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import base.lib.logging.Logger;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.model.dao.OfflineComicInfoDao;
import com.alrenor.model.dao.Tag;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineComics
{
    /**
     * Returns the row ids in query order; an empty table gives an empty array.
     */
    public static long[] getAllIds()
    {
        List<Long> temp = new ArrayList<>();
        List<Tag> all = AlreNorApplication.getDaoSession().getOfflineComicInfoDao().queryBuilder().list();

        for(int i = 0; i < all.size(); i++)
        {
            temp.add(all.get(i).getId());
        }

        long[] ids = new long[temp.size()];
        for(int i = 0; i < temp.size(); i++)
        {
            ids[i] = temp.get(i);
        }

        return ids;
    }

    public static void saveComic(Context context, Tag comic)
    {
        String iconUrl = comic.getDescription();
        if(TextUtils.isEmpty(iconUrl) == true)
        {
            Logger.debug("iconPath is empty");
        }
        else
        {
            OfflineComicInfoDao dao = AlreNorApplication.getDaoSession().getOfflineComicInfoDao();

            Tag cache = dao.queryBuilder().where(OfflineComicInfoDao.Properties.comicId.eq(comic.getId())).unique();
            // Writes when there is no row yet, or when the stored description differs from the
            // offline path this icon URL maps to. A row whose icon was already downloaded to that
            // path, such as ".../ch/offline/<md5>.png" for the same URL, is left unchanged.
            if(cache == null || CacheFiles.getOfflinePath(context, iconUrl).equals(cache.getDescription()) == false)
            {
                dao.insertOrReplace(comic);
            }
        }
    }

    /**
     * Returns the row at once; any icon download it starts finishes later and updates the row
     * through DownloadCallback.
     */
    @Nullable
    public static Tag fetchComic(Context context, long id)
    {
        OfflineComicInfoDao dao = AlreNorApplication.getDaoSession().getOfflineComicInfoDao();

        Tag comic = dao.queryBuilder().where(OfflineComicInfoDao.Properties.comicId.eq(id)).unique();
        if(comic != null)
        {
            downloadIcon(context, comic);
        }

        return comic;
    }

    /**
     * Deletes every chapter first, then loads the comic row by primary key, unlike the other
     * lookups here, which query the comicId property.
     */
    public static void deleteComic(Context context, long id)
    {
        DownloadManager download = DownloadManager.forBook(context, id);
        DownloadManager.ChapterTask[] chapters = download.getChapters();
        for(int i = 0; i < chapters.length; i++)
        {
            DownloadManager.ChapterTask chapter = chapters[i];
            download.delete(chapter);
        }

        OfflineComicInfoDao dao = AlreNorApplication.getDaoSession().getOfflineComicInfoDao();
        Tag comic = dao.load(id);
        if(comic != null)
        {
            // The description is treated as a file path here; after a finished icon download it is
            // the local file.
            File f = new File(comic.getDescription());
            if(f.exists() == true)
            {
                f.delete();
            }

            // delete comic
            dao.deleteByKey(id);
        }

    }

    /**
     * Clears a passed-in map or creates one when it is null, then fills it. Keys come from the
     * chapter DAO's getKey, and values are each chapter's book id.
     */
    @NonNull
    public static HashMap<String, Long> fillPageMap(HashMap<String, Long> map, Context context, long comicId)
    {
        if(map == null)
        {
            map = new HashMap<>();
        }
        else
        {
            map.clear();
        }

        DownloadManager download = DownloadManager.forBook(context, comicId);
        List<DownloadManager.ChapterTask> chapters = download.listChapters();
        for(int i = 0; i < chapters.size(); i++)
        {
            DownloadManager.ChapterTask chapter = chapters.get(i);
            map.put(AlreNorApplication.getDaoSession().getOfflineChapterTaskDao().getKey(chapter), chapter.getBookId());
        }

        return map;
    }

    /**
     * Returns null when forBook's manager has no chapter with that id; otherwise returns the
     * chapter's sorted page keys.
     */
    @Nullable
    public static String[] getPagePaths(Context context, long comicId, long chapterId)
    {
        DownloadManager download = DownloadManager.forBook(context, comicId);
        DownloadManager.ChapterTask chapter = download.getChapter(chapterId);

        return (chapter == null) ?
                null :
                chapter.sortedPageKeys();
    }

    private static void downloadIcon(Context context, Tag comic)
    {
        String iconPath = comic.getDescription();
        if(TextUtils.isEmpty(iconPath) == true)
        {
            Logger.debug("iconPath is empty");
        }
        else
        {
            String urlPath = iconPath.toLowerCase();
            // Only http or https values, checked without regard to case, are downloaded, so a
            // description already rewritten to a local path is not fetched again.
            if(urlPath.startsWith("http://") || urlPath.startsWith("https://"))
            {
                String filePath = CacheFiles.getOfflinePath(context, iconPath);
                DownloaderPool.getSharedDownloader().download(iconPath, filePath, new DownloadCallback(comic));
            }
        }
    }
}

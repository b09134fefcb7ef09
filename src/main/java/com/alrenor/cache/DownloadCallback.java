/*
 * Listens for an offline comic's icon download; only onSuccess acts, either recording where the
 * file landed or discarding it.
 */
package com.alrenor.cache;

import base.lib.net.DownloadManager;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.model.dao.OfflineComicInfoDao;
import com.alrenor.model.dao.Tag;

import java.io.File;
import java.io.IOException;

final class DownloadCallback implements DownloadManager.DownloadListener
{
    final Tag comic;

    DownloadCallback(Tag comic)
    {
        this.comic = comic;
    }

    @Override
    public void onStart(String url, String filepath, long retry, Object extra)
    {

    }

    @Override
    public void onProgress(String url, String filepath, long down, long total, Object extra)
    {

    }

    @Override
    public void onFailure(String url, String downloadPath, IOException e, Object extra)
    {

    }

    /**
     * Re-reads the comic's offline row by comicId. If no row exists any more, the downloaded file
     * is deleted. Otherwise the held comic's description is replaced by the local path and written
     * back, so downloadIcon will not fetch it again because the value no longer starts with http.
     */
    @Override
    public void onSuccess(String url, String filepath, File result, long size, Object extra)
    {
        OfflineComicInfoDao dao = AlreNorApplication.getDaoSession().getOfflineComicInfoDao();
        Tag cache = dao.queryBuilder().where(OfflineComicInfoDao.Properties.comicId.eq(comic.getId())).unique();
        if(cache == null)
        {
            File downloadedFile = new File(filepath);
            downloadedFile.delete();
        }
        else
        {
            comic.setDescription(filepath);
            dao.insertOrReplace(comic);
        }
    }
}

/*
 * Maps remote URLs to files under the app's private files directory, naming each file by the MD5
 * of its URL plus a kept .png or .jpg extension. A URL can live in either the cache directory or
 * the offline chapter directory. Lookups try the cache first, while the path and delete helpers
 * each work on one directory only. Each directory getter creates its folder the first time it is
 * asked for.
 */
package com.alrenor.cache;

import android.content.Context;
import android.support.annotation.Nullable;

import base.lib.util.Md5Utils;

import java.io.File;

public class CacheFiles
{
    public static boolean isCached(Context context, String url)
    {
        return findFile(context, url) != null;
    }

    @Nullable
    public static File findFile(Context context, String url)
    {
        File file;

        String name = CacheFiles.toFileName(url);

        // The cache folder is checked before the offline chapter folder, so a URL stored in both
        // resolves to the cache copy.
        file = new File(getCacheDir(context), name);
        if(file.exists() == false)
        {
            file = new File(getOfflineChapterDir(context), name);
            if(file.exists() == false)
            {
                file = null;
            }
        }

        return file;
    }

    public static File getOfflineDir(Context context)
    {
        return ensureDir(context, "cm/offline");
    }

    public static File getOfflineChapterDir(Context context)
    {
        return ensureDir(context, "ch/offline");
    }

    public static File getCacheDir(Context context)
    {
        return ensureDir(context, "ch/cache");
    }

    /**
     * Creates the folder and any missing parents only when it is absent, then returns the File
     * whether or not creation happened.
     */
    private static File ensureDir(Context context, String relative)
    {
        File dir = new File(context.getFilesDir(), relative);
        if(dir.exists() == false)
        {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Builds the path whether or not the file exists, so callers can use it as a download
     * destination.
     */
    public static String getCachePath(Context context, String url)
    {
        String name = CacheFiles.toFileName(url);
        return new File(getCacheDir(context), name).getAbsolutePath();
    }

    public static String getOfflinePath(Context context, String url)
    {
        String name = CacheFiles.toFileName(url);
        return (new File(getOfflineChapterDir(context), name)).getAbsolutePath();
    }

    public static void deleteOffline(Context context, String url)
    {
        new File(getOfflinePath(context, url)).delete();
    }

    public static void deleteCached(Context context, String url)
    {
        new File(getCachePath(context, url)).delete();
    }

    public static String toFileName(String url)
    {
        String ext = "";
        String lower = url.toLowerCase();

        if(lower.endsWith(".png") == true)
        {
            ext = ".png";
        }
        else if(lower.endsWith(".jpg") == true)
        {
            ext = ".jpg";
        }

        return Md5Utils.md5(url) + ext;
    }
}

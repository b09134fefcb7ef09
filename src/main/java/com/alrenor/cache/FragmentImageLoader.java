/*
 * Shows a comic's pages in a fragment. The first URL of a batch goes into the given Glide view
 * target, from a known file when one exists, and the remaining URLs are queued for download into
 * the cache directory. Known URL-to-file mappings live in entries, a map that this class and
 * ImageUpdateTask change only while holding the FragmentImageLoader class lock. Each finished
 * download is posted as an ImageUpdateTask to the main thread. That task either draws the file
 * into the view still waiting for that URL or records an entry with no target. Glide calls are
 * skipped whenever the fragment is not added.
 */
package com.alrenor.cache;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ViewTarget;
import com.leimuliya.app.R;
import base.lib.net.DownloadManager;
import base.lib.util.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FragmentImageLoader implements DownloadManager.DownloadListener
{
    final Fragment fragment;

    /**
     * Keyed by URL. Targets are set only by loadImages, for the first URL of a call; entries
     * recorded by ImageUpdateTask carry none.
     */
    final HashMap<String, ImageEntry> entries;

    private final String[] urlHolder;
    private final DownloadManager downloader;

    public FragmentImageLoader(Fragment fragment)
    {
        this.entries = new HashMap<>();
        this.urlHolder = new String[1];

        this.fragment = fragment;
        // Each loader owns its own DownloadManager, so cancelAll stops only this fragment's
        // downloads.
        this.downloader = new DownloadManager(3, true);
    }

    public void loadImage(Context context,
                          String url,
                          ViewTarget<ImageView, GlideDrawable> target)
    {
        this.urlHolder[0] = url;
        this.loadImages(context, new String[]{url}, target);
    }

    /**
     * Requires a non-empty array, because element 0 is read without a check. The view is tagged
     * with that URL first so that ImageUpdateTask can tell whether the view has since been reused
     * for another URL.
     */
    public void loadImages(Context context,
                           String[] imageUrls,
                           ViewTarget<ImageView, GlideDrawable> target)
    {
        String url = imageUrls[0];
        target.getView().setTag(R.id.tag_glide_comic_url, url);

        ImageEntry entry = entries.get(url);
        if(entry != null && imageUrls[0].equals(entry.getUrl()) == true)
        {
            // an entry for this url already exists

            if(fragment.isAdded() == true)
            {
                // Re-binds the entry to the new target, so a later download for this URL is drawn
                // into the current view rather than into an earlier one.
                entry.setTarget(target);
                Glide.with(fragment)
                        .load(entry.getFilePath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(android.R.color.black)
                        .into(target);
            }

            // Starting at 1 skips the first URL when the file this entry points at exists.
            int startAt = new File(entry.getFilePath()).exists() ? 1 : 0;
            loadRange(target, imageUrls, startAt, imageUrls.length);
        }
        else
        {
            // check if first image is cached
            File file = CacheFiles.findFile(context, imageUrls[0]);
            // findFile searches both the cache and the offline chapter folders, so a page saved
            // for offline reading is shown without a download. For example, with [a, b, c] and a
            // on disk, a is shown at once and only b and c go to loadRange.
            if(file != null)
            {
                if(fragment.isAdded() == true)
                {
                    Glide.with(fragment)
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(android.R.color.black)
                            .into(target);
                }

                // The first page is on disk already, so only the others are fetched.
                loadRange(target, imageUrls, 1, imageUrls.length);

                target.getView().setTag(R.id.tag_glide_comic_url, url);
                synchronized (FragmentImageLoader.class)
                {
                    // The entry records the file that was found, which may sit in the offline
                    // folder rather than in the cache.
                    entries.put(url, new ImageEntry(
                            url,
                            file.getAbsolutePath(),
                            target));
                }
            }
            else
            {
                synchronized (FragmentImageLoader.class)
                {
                    // Stored with the cache path that loadRange downloads to, so ImageUpdateTask's
                    // path comparison matches when this first page arrives.
                    entries.put(url, new ImageEntry(
                            url,
                            CacheFiles.getCachePath(context, url),
                            target));
                }

                // not cached yet: show a black placeholder
                target.getView().setImageResource(android.R.color.black);
                loadRemaining(target, imageUrls);
            }
        }
    }

    /**
     * Index 0 is fetched even when it is already on disk, because loadRange checks the disk only
     * for later indices.
     */
    private void loadRemaining(ViewTarget<ImageView, GlideDrawable> target, String[] imageUrls)
    {
        /*
         * Load all the images from the first one to the last one
         */

        loadRange(target, imageUrls, 0, imageUrls.length);
    }

    /**
     * sizeN is an exclusive end, clamped to the array length; startAt is not clamped, so a start
     * past the end queues nothing. Indices above 0 that are already on disk in either folder are
     * skipped, while index 0 is always queued when it is in range. Each download goes to the cache
     * path and carries the target as its extra object, which onSuccess passes on as the tag.
     */
    private void loadRange(ViewTarget<ImageView, GlideDrawable> target, String[] allUrls, int startAt, int sizeN)
    {
        if(sizeN > allUrls.length)
        {
            sizeN = allUrls.length;
        }

        Context context = target.getView().getContext();
        for(int i = startAt; i < sizeN; i++)
        {
            String orig = allUrls[i];
            if(i > 0 && CacheFiles.isCached(context, orig) == true)
            {
                continue;
            }

            String cacheFile = CacheFiles.getCachePath(context, orig);

            if(i == 0)
            {
                downloader.download(orig, cacheFile, this, target);
            }
            else
            {
                downloader.download(orig, cacheFile, this, target);
            }
        }
    }

    /**
     * Deletes only the direct children of the cache folder; offline chapter files are untouched.
     * When listFiles returns null there is nothing to delete.
     */
    public static void clearCache(Context context)
    {
        File dir = CacheFiles.getCacheDir(context);
        File[] files = dir.listFiles();
        if(files != null)
        {
            for(int i = 0; i < files.length; i++)
            {
                files[i].delete();
            }
        }
    }

    /**
     * Sums the byte lengths of the cache folder's direct children only, and returns 0 when the
     * folder is empty or cannot be listed.
     */
    public static long getCacheSize(Context context)
    {
        long size = 0;

        File dir = CacheFiles.getCacheDir(context);
        File[] files = dir.listFiles();
        if(files != null)
        {
            for(int i = 0; i < files.length; i++)
            {
                size += files[i].length();
            }
        }

        return size;
    }

    // DownloadManager.DownloadListener

    @Override
    public void onStart(String url, String downloadPath, long contentLength, Object tag) { }

    @Override
    public void onProgress(String url, String downloadPath, long downloadedSize, long contentLength, Object tag)
    {
    }

    @Override
    public void onFailure(String url, String downloadPath, IOException e, Object tag)
    {
    }

    /**
     * The update is moved to the main thread because ImageUpdateTask touches views and starts
     * Glide loads.
     */
    @Override
    public void onSuccess(String url, String downloadPath, File file, long contentLength, final Object tag)
    {
        ThreadUtils.runOnMain(new ImageUpdateTask(this, url, downloadPath, tag));
    }

    /**
     * Stops only this loader's downloads; the pooled managers in DownloaderPool are not affected.
     */
    public void cancelAll()
    {
        this.downloader.cancelAll();
    }

    /**
     * Links a URL to its file path and, optionally, to the view target waiting for it;
     * getImageView returns null for entries with no target.
     */
    class ImageEntry
    {
        private String url;
        private String filePath;

        private ViewTarget<ImageView, GlideDrawable> target;

        public String getUrl()
        {
            return this.url;
        }

        public String getFilePath()
        {
            return this.filePath;
        }

        public void setTarget(ViewTarget<ImageView, GlideDrawable> target)
        {
            this.target = target;
        }

        public ImageView getImageView()
        {
            // entries stored after a download have no target
            return this.target == null ? null : this.target.getView();
        }

        public ViewTarget<ImageView, GlideDrawable> getTarget()
        {
            return this.target;
        }

        public ImageEntry(String url,
                          String filePath,
                          ViewTarget<ImageView, GlideDrawable> target)
        {
            this.url = url;
            this.filePath = filePath;
            this.target = target;
        }
    }
}

/*
 * Runs on the main thread after a page download and decides, under the FragmentImageLoader class
 * lock, whether the file goes into a view. It draws only when the stored entry still has a view
 * whose comic URL tag equals the downloaded URL and whose file path equals the download path. In
 * every other case it stores an entry with no target for the URL, replacing any earlier one.
 */
package com.alrenor.cache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.leimuliya.app.R;

class ImageUpdateTask implements Runnable
{
    final String url;
    final String filePath;
    final Object tag;
    final FragmentImageLoader owner;

    ImageUpdateTask(FragmentImageLoader owner,
                    String url,
                    String filePath,
                    Object tag)
    {
        this.owner = owner;
        this.url = url;
        this.filePath = filePath;
        this.tag = tag;
    }

    @Override
    public void run()
    {
        FragmentImageLoader.ImageEntry requesting;
        synchronized (FragmentImageLoader.class)
        {
            requesting = owner.entries.get(url);
            if(requesting == null)
            {
                // Recording the path lets a later loadImages for this URL take the known-entry
                // branch and show the file.
                owner.entries.put(url, owner.new ImageEntry(url, filePath, null));
            }
            else if(requesting.getUrl().equals(url) == true &&
                    requesting.getFilePath().equals(filePath) == true &&
                    requesting.getImageView() != null &&
                    tag instanceof ViewTarget &&
                    url.equals(requesting.getImageView().getTag(R.id.tag_glide_comic_url)) == true)
            {
                // the view still shows this url, load the downloaded file into it
                if(owner.fragment.isAdded() == true)
                {
                    Glide.with(owner.fragment)
                            .load(filePath)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(android.R.color.black)
                            .into(requesting.getTarget());
                }
            }
            else
            {
                // The view has moved on to another URL or the path differs, so the old target is
                // dropped rather than drawn into.
                owner.entries.put(url, owner.new ImageEntry(url, filePath, null));
            }
        }
    }
}

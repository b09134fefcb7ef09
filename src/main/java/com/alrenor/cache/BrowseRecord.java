/*
 * Remembers, per anime id, the last chapter and page viewed. Each entry is stored in shared
 * preferences as a "chapterId&page" string under the key prefix plus the id. save also posts an
 * IntHolder carrying the anime id on the event bus.
 */
package com.alrenor.cache;

import android.content.Context;

import com.alrenor.base.AlreNorApplication;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.data.IntHolder;

import base.lib.logging.Logger;
import base.lib.obus.EventBus;

/**
 * 漫画或章节最后一次浏览的页数
 */
public class BrowseRecord {


    private static BrowseRecord instance;
    private final String prefix = "browse_anime";


    private Context context;

    private BrowseRecord() {
        context = AlreNorApplication.getInstance2().getApplicationContext();
    }

    /**
     * Lazily creates the single instance with double-checked locking; the application context is
     * taken on that first call.
     */
    public static BrowseRecord getInstance() {
        if (instance == null) {
            synchronized (BrowseRecord.class) {
                if (instance == null) {
                    instance = new BrowseRecord();
                }
            }
        }

        return instance;
    }


    public void save(int animeId, int chapterId, int page) {
        StringBuilder builder = new StringBuilder();
        builder.append(chapterId).append("&").append(page);

        PreferenceHelper.putStringAsync(context, prefix + animeId, builder.toString());
        EventBus.getInstance().post(new IntHolder(animeId));
    }


    /**
     * Returns {chapterId, page}. After save(12, 34, 5) the key "browse_anime12" holds "34&5", and
     * load(12) gives [34, 5]. A missing key or fewer than two fields leaves {0, 0}, and extra
     * fields are ignored.
     */
    public int[] load(int animeId) {
        int[] data = new int[2];
        try {
            String content = PreferenceHelper.getString(context, prefix + animeId);
            if (content != null) {
                String[] array = content.split("&");
                if (array != null && array.length >= 2) {
                    data[0] = Integer.parseInt(array[0]);//chapterId
                    data[1] = Integer.parseInt(array[1]);//page
                }
            }
        } catch (Exception ignored) {
            // A non-numeric field is logged and swallowed, but fields parsed before it keep their
            // values, so "34&x" yields [34, 0].
            Logger.error(ignored);
        }

        return data;
    }


}

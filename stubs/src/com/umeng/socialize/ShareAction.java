/*
 * Stand-in for the umeng social SDK (com.umeng.socialize), outside code that can't be had. Only the
 * members the app calls. A plain share and sign-in service that lets the code run: authorising
 * answers with a token map for the platform, sharing reports the result to the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A share: what to share, to which platform, and who hears the result. open() shows the share
 * board (a list dialog of the platforms and added buttons); share() sends to the chosen platform
 * and reports the result to the callback.
 */
public class ShareAction {

    private final Activity activity;
    private String title;
    private String text;
    private Object media;
    private String targetUrl;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMusic music) {
        this.media = music;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.media = video;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * The board is a dialog here, so its side does not matter.
     */
    public ShareAction withShareBoardDirection(View anchor, int gravity) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        displayList.addAll(Arrays.asList(platforms));
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showWord;
        button.mKeyword = keyword;
        button.mIcon = icon;
        button.mGrayIcon = grayIcon;
        buttons.add(button);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open() {
        final List<SnsPlatform> items = new ArrayList<>();
        for (SHARE_MEDIA p : displayList) {
            SnsPlatform item = new SnsPlatform();
            item.mShowWord = p.name();
            item.mKeyword = p.name().toLowerCase();
            item.mPlatform = p;
            items.add(item);
        }
        items.addAll(buttons);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(items.get(i).mShowWord);
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform item = items.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(item, item.mPlatform);
                        } else if (item.mPlatform != null) {
                            setPlatform(item.mPlatform).share();
                        }
                    }
                })
                .show();
    }

    /**
     * Shares to the platform set; the callback hears the result at once.
     */
    public void share() {
        // With no callback, this stub returns without doing anything. The umeng SDK still sends
        // the share; only the result goes unheard.
        if (callback == null) {
            return;
        }
        if (platform == null) {
            callback.onError(null, new IllegalStateException("no platform"));
        } else if (title == null && text == null && media == null && targetUrl == null) {
            callback.onError(platform, new IllegalStateException("nothing to share"));
        } else {
            // No platform app is opened here, and onStart and onCancel are never called. The umeng
            // SDK hands the content to the platform and calls back once the user finishes, calling
            // onCancel if the user backs out.
            callback.onResult(platform);
        }
    }

    /**
     * A show word may name a string resource of the app.
     */
    private String label(String showWord) {
        int id = activity.getResources().getIdentifier(showWord, "string",
                activity.getPackageName());
        return id != 0 ? activity.getString(id) : showWord;
    }
}

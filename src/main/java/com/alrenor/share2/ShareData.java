/*
 * Mutable holder for one share: a URL, a title and text, plus optional image, music, web and video
 * objects from the share library. Every field starts as null, and each setter stores its argument
 * as given, with no checks.
 */
package com.alrenor.share2;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

public class ShareData {

    private String  url;
    private String  title;
    private String    content;
    /**
     * The media fields are independent; nothing here limits a share to one kind, so readers decide
     * which set field to use.
     */
    private UMImage  image;
    private UMusic   music;
    private UMWeb      web;
    private UMVideo  video;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UMImage getImage() {
        return image;
    }

    public void setImage(UMImage image) {
        this.image = image;
    }

    public UMusic getMusic() {
        return music;
    }

    public void setMusic(UMusic music) {
        this.music = music;
    }

    public UMWeb getWeb() {
        return web;
    }

    public void setWeb(UMWeb web) {
        this.web = web;
    }

    public UMVideo getVideo() {
        return video;
    }

    public void setVideo(UMVideo video) {
        this.video = video;
    }
}

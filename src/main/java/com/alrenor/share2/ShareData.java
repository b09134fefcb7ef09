package com.alrenor.share2;

import com.umeng.socialize.media.i;
import com.umeng.socialize.media.j;
import com.umeng.socialize.media.k;
import com.umeng.socialize.media.t;

/**
 * Plain holder for what to share. Every field starts null and no setter checks its argument, so
 * readers must handle any mix of set and unset fields.
 */
public class ShareData {

    private String  url;
    private String  title;
    private String    content;
    private i        image;
    private j        music;
    private t          web;
    private k        video;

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

    public i getImage() {
        return image;
    }

    public void setImage(i image) {
        this.image = image;
    }

    public j getMusic() {
        return music;
    }

    public void setMusic(j music) {
        this.music = music;
    }

    public t getWeb() {
        return web;
    }

    public void setWeb(t web) {
        this.web = web;
    }

    public k getVideo() {
        return video;
    }

    public void setVideo(k video) {
        this.video = video;
    }
}

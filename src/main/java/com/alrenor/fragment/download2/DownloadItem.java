/*
 * Plain state for one offline entry: setters store values unchanged, and a new instance starts
 * unselected, with progress 0, speed 0 and status DOWNLOADING.
 */
package com.alrenor.fragment.download2;

import com.alrenor.model.dao.Tag;

/**
 * Wraps an offline comic (dao.Tag) with per-row selection, progress, speed and status.
 */
public class DownloadItem {

    private Tag entity;

    private boolean selected = false;

    public Tag getEntity() {
        return entity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEntity(Tag entity) {
        this.entity = entity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    private int progress;

    private int speed = 0;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getProgress() {
        return progress;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Starts at DOWNLOADING rather than PAUSE or FINISH, so a new item reads as active until
     * setStatus is called.
     */
    private DownloadStatus status = DownloadStatus.DOWNLOADING;

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    /**
     * Only three states, so a switch over this enum must handle FINISH, DOWNLOADING and PAUSE.
     */
    public enum DownloadStatus {
        FINISH, DOWNLOADING, PAUSE;
    }


}

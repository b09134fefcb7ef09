/*
 * Mutable holder for one download row: an id, a display name, a progress value, a checked flag for
 * selection and the ChapterTask it stands for. Nothing here computes or checks values, so each
 * getter returns whatever was last set.
 */
package com.alrenor.fragment.download2;

import com.alrenor.cache.DownloadManager.ChapterTask;

public class DownloadInfo {
    private Long id;
    private String name;
    /**
     * Public, yet also read and written through getProgress and setProgress; both paths share this
     * one boxed field, which starts at 0.
     */
    public Integer progress = 0;
    private boolean checked = false;
    private ChapterTask record;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public void setRecord(ChapterTask record) {
        this.record = record;
    }

    public ChapterTask getRecord() {
        return record;
    }
}

/*
 * Plain mutable value holder for one reading-state entry: a numeric id, an update time, a chapter
 * index, a book title, and two counters named progress and total. It has no validation or
 * persistence of its own, so each field comes back exactly as it was set through a constructor or
 * setter.
 */
package com.alrenor.model.dao;

public class History {
    private long id;
    private long updateTime;
    private int chapterIndex;
    private String bookTitle;
    private int progress;
    private int total;

    public History() {
    }

    /**
     * Only the title is set here, and every numeric field keeps its default of 0.
     */
    public History(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public History(long id, long updateTime, int chapterIndex, String bookTitle, int progress, int total) {
        this.id = id;
        this.updateTime = updateTime;
        this.chapterIndex = chapterIndex;
        this.bookTitle = bookTitle;
        this.progress = progress;
        this.total = total;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

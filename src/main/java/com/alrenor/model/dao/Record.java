/*
 * Plain mutable holder that pairs a row id with a book id, a title, and two int fields, status and
 * progress. Their values are never checked.
 */
package com.alrenor.model.dao;

public class Record {
    /**
     * The id is a primitive, so an unset id reads as 0 rather than null.
     */
    private long id;
    private long bookId;
    private String title;
    private int status;
    private int progress;

    public Record() {
    }

    /**
     * The title stays null and every other number stays at 0.
     */
    public Record(long bookId) {
        this.bookId = bookId;
    }

    public Record(long id, long bookId, String title, int status, int progress) {
        this.id = id;
        this.bookId = bookId;
        this.title = title;
        this.status = status;
        this.progress = progress;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}

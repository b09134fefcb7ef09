/*
 * Entity for one STAT row, written and read by StatDao. Every field is a boxed type or an array,
 * so each column can hold null.
 */
package com.alrenor.model.dao;

/**
 * Entity mapped to table "STAT".
 */
public class Stat {

    /**
     * Stays null until the row is inserted, and StatDao then writes the assigned row id back here.
     */
    private Long id;
    private byte[] data;
    private Integer priority;
    private Long insertTime;
    private Integer extend1;
    private String extend2;

    public Stat() {
    }

    public Stat(Long id) {
        this.id = id;
    }

    public Stat(Long id, byte[] data, Integer priority, Long insertTime, Integer extend1, String extend2) {
        this.id = id;
        this.data = data;
        this.priority = priority;
        this.insertTime = insertTime;
        this.extend1 = extend1;
        this.extend2 = extend2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The array is stored and later returned by reference, not copied, so a caller who edits it
     * after set or get changes this entity's data.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Long insertTime) {
        this.insertTime = insertTime;
    }

    public Integer getExtend1() {
        return extend1;
    }

    public void setExtend1(Integer extend1) {
        this.extend1 = extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

}

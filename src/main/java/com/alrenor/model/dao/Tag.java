/*
 * Plain mutable holder for a primitive id, a name and a description. The id-only constructor
 * leaves both strings null.
 */
package com.alrenor.model.dao;

public class Tag {
    /**
     * The id is a primitive, so an unset id reads as 0, not null.
     */
    private long id;
    private String name;
    private String description;

    public Tag() {
    }

    public Tag(long id) {
        this.id = id;
    }

    public Tag(long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

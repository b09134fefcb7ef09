/*
 * Holds a named list of photos; null photos are not added.
 */
package com.alrenor.libs.pickimages.model;

import java.util.ArrayList;
import java.util.List;

public class Album {

    public final String name;
    public final List<PhotoInfo> photos = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public void addPhoto(PhotoInfo photo) {
        if (photo != null) {
            photos.add(photo);
        }
    }
}

/*
 * Carries a picked image's path and size between Android components as a Parcelable. It compares
 * entries by path alone, so a set or list lookup treats two entries for one file as the same
 * image.
 */
package com.alrenor.libs.pickimages.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picked or listed image: its local file path and its size in bytes. Two entries are equal
 * when their paths are.
 */
public class PhotoInfo implements Parcelable {
    public String path;
    public long size;

    public PhotoInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, path then size; changing one order
     * without the other corrupts the read.
     */
    protected PhotoInfo(Parcel in) {
        path = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null paths as equal, and size is ignored, so one file
        // reported with two sizes still matches.
        return o instanceof PhotoInfo && TextUtils.equals(path, ((PhotoInfo) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the path only, to stay consistent with equals; a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    /**
     * Android calls this to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}

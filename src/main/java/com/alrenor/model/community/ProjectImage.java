/*
 * Gson model of one project image by id and source URL. It adds an unannotated originalSrc field
 * that isChanged compares against.
 */
package com.alrenor.model.community;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ProjectImage {

    @SerializedName("imageId")
    public int imageId;

    @SerializedName("imageSrc")
    public String imageSrc;

    public String originalSrc;

    /**
     * True when imageSrc and originalSrc differ; TextUtils.equals treats two nulls as equal, so
     * null against any string counts as changed.
     */
    public boolean isChanged() {
        return !TextUtils.equals(imageSrc, originalSrc);
    }
}

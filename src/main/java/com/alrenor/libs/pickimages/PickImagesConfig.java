/*
 * Picker options passed to PhotoSelectActivity as a Parcelable extra. Callers set them through
 * Builder, and the private constructor copies the builder's values. The Parcel constructor and
 * writeToParcel must keep the same field order (maxCount, maxSize, crop, squareCrop, cropSize,
 * showCamera). If that order differs, values are read into the wrong fields.
 */
package com.alrenor.libs.pickimages;

import android.os.Parcel;
import android.os.Parcelable;

public class PickImagesConfig implements Parcelable {
    public int maxCount;
    public long maxSize;
    /**
     * Mutable: PhotoSelectActivity turns it off on its own copy when maxCount is above 1.
     */
    public boolean crop;
    public boolean squareCrop;
    public boolean showCamera;
    public int cropSize;

    private PickImagesConfig(Builder builder) {
        maxCount = builder.maxCount;
        maxSize = builder.maxFileSize;
        crop = builder.crop;
        squareCrop = builder.squareCrop;
        // showCamera takes the builder's enablePreview, which is set by setShowCamera.
        showCamera = builder.enablePreview;
        cropSize = builder.maxCropSize;
    }

    protected PickImagesConfig(Parcel in) {
        maxCount = in.readInt();
        maxSize = in.readLong();
        crop = in.readByte() != 0;
        squareCrop = in.readByte() != 0;
        cropSize = in.readInt();
        showCamera = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxCount);
        dest.writeLong(maxSize);
        dest.writeByte((byte) (crop ? 1 : 0));
        dest.writeByte((byte) (squareCrop ? 1 : 0));
        dest.writeInt(cropSize);
        dest.writeByte((byte) (showCamera ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickImagesConfig> CREATOR = new PickImagesConfigCreator();

    public static class Builder {
        /**
         * Defaults at the type maxima act as no limit: with nothing set, any count and any
         * non-empty file size pass.
         */
        private int maxCount = Integer.MAX_VALUE;
        private long maxFileSize = Long.MAX_VALUE;
        private boolean crop = false;
        private boolean squareCrop = false;
        private boolean enablePreview;
        private int maxCropSize;

        public Builder() {
        }

        public Builder setMaxCount(int max) {
            this.maxCount = max;
            return this;
        }

        /**
         * Takes an int that is widened to long, so an explicit limit is at most Integer.MAX_VALUE
         * bytes.
         */
        public Builder setMaxSize(int maxSize) {
            this.maxFileSize = maxSize;
            return this;
        }

        public Builder setShowCamera(boolean enable) {
            this.enablePreview = enable;
            return this;
        }

        /**
         * The default 0 leaves crop output size unbounded; a positive value bounds both sides to
         * it.
         */
        public Builder setCropSize(int maxSize) {
            this.maxCropSize = maxSize;
            return this;
        }

        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder setSquareCrop(boolean square) {
            this.squareCrop = square;
            return this;
        }

        public PickImagesConfig build() {
            return new PickImagesConfig(this);
        }
    }
}

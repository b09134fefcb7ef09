/*
 * Parcelable creator for PickImagesConfig, declared raw, so each interface method returns Object
 * and delegates to a typed helper that calls the config's Parcel constructor or allocates the
 * array.
 */
package com.alrenor.libs.pickimages;

import android.os.Parcel;
import android.os.Parcelable;

final class PickImagesConfigCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readConfig(source);
	}

    public PickImagesConfig readConfig(Parcel in) {
        return new PickImagesConfig(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newConfigArray(size);
    }

	public PickImagesConfig[] newConfigArray(int size) {
		return new PickImagesConfig[size];
	}
}

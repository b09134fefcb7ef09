/*
 * Immutable bundle of a ContentType, an int position and a Comment2 item; the item is marked
 * nullable, so readers must check it before use.
 */
package com.alrenor.data;

import android.support.annotation.Nullable;

import com.alrenor.fragment.base.ContentType;
import com.alrenor.model.community.Comment2;

public class FragmentSpec {
    public final ContentType fragment;
    public final int position;
    @Nullable
    public final Comment2 item;

    public FragmentSpec(ContentType fragment, int position, Comment2 item) {
        this.fragment = fragment;
        this.position = position;
        this.item = item;
    }
}

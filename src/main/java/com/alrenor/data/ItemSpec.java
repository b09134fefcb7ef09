/*
 * Immutable pairing of a Comment2 item with its int position; the constructor takes position
 * first.
 */
package com.alrenor.data;

import com.alrenor.model.community.Comment2;

public class ItemSpec {
    public final Comment2 item;
    public final int position;

    public ItemSpec(int position, Comment2 item) {
        this.item = item;
        this.position = position;
    }
}

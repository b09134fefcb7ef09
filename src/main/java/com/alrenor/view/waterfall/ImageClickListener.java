/*
 * Handles taps on a card's cover. If the holder has an ActionListener, it receives the current
 * item. Otherwise the tap opens the material or character detail screen, using the id captured
 * when the card was bound.
 */
package com.alrenor.view.waterfall;

import android.view.View;

import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.ProjectMaterial;

class ImageClickListener implements View.OnClickListener {
    final WaterfallViewHolder holder;
    final int itemId;

    ImageClickListener(WaterfallViewHolder holder, int itemId) {
        this.holder = holder;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view) {
        ActionListener listener = holder.listener;

        if (listener != null) {
            listener.onItemClick(holder.item);
        } else {
            // When there is no item, or the item is neither model type, the tap does nothing.
            if (holder.item != null) {
                if (holder.item instanceof ProjectMaterial) {
                    MaterialDetailFragment.open(itemId);
                } else if (holder.item instanceof CharacterInfo) {
                    RoleDetailFragment2.start(itemId);
                }
            }
        }
    }
}

/*
 * Opens the link of the ShowItem it holds through DeepLinkRouter when the grid tile that
 * ItemGridHolder attached it to is tapped; each tile gets its own instance.
 */
package com.alrenor.fragment.creation.introduce;

import android.view.View;

import com.alrenor.common.DeepLinkRouter;
import com.alrenor.model.community.ShowItem;

class ItemClickListener implements View.OnClickListener {
    final IntroduceAdapter.ItemGridHolder outer;
    final ShowItem item;

    ItemClickListener(IntroduceAdapter.ItemGridHolder outer, ShowItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        DeepLinkRouter.handleUrl(item.link);
    }
}

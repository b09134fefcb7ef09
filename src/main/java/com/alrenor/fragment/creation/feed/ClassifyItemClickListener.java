/*
 * Click handler for one entry in the classify grid that GridHolder builds; a tap hands that
 * entry's link string to DeepLinkRouter.handleUrl.
 */
package com.alrenor.fragment.creation.feed;

import android.view.View;

import com.alrenor.common.DeepLinkRouter;
import com.alrenor.model.community.ShowItem;

class ClassifyItemClickListener implements View.OnClickListener {
    final CreationAdapter.ViewHolders.GridHolder holder;
    final ShowItem item;

    ClassifyItemClickListener(CreationAdapter.ViewHolders.GridHolder holder, ShowItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        DeepLinkRouter.handleUrl(item.link);
    }
}

/*
 * Click handler that HeaderHolder attaches to the tags header's right icon. It opens
 * RecommendFragment with no arguments and records a tracking event whose label differs from the
 * recommend header's.
 */
package com.alrenor.fragment.creation.feed;

import android.view.View;

import base.fragment.NavigationHelper;

import com.alrenor.fragment.creation.feed.recommend.RecommendFragment;
import com.alrenor.stat.StatTracker;

class HeaderTagClickListener implements View.OnClickListener {
    final CreationAdapter.ViewHolders.HeaderHolder holder;

    HeaderTagClickListener(CreationAdapter.ViewHolders.HeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        NavigationHelper.getInstance().getNavigator().openFragment(RecommendFragment.class.getName(), null);
        StatTracker.getInstance().track("btn_more", "lmlyqhy_zeq_gdbq");
    }

}

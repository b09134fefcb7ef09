/*
 * Click handler for the album header's right icon. It opens FancyListFragment through the shared
 * navigator and passes the clicked section's title under a bundle key. It then records a tracking
 * event with a fixed category and label.
 */
package com.alrenor.fragment.creation.feed;

import android.os.Bundle;
import android.view.View;

import base.fragment.NavigationHelper;

import com.alrenor.stat.StatTracker;

class AlbumClickListener implements View.OnClickListener {
    final CreationAdapter.ViewHolders.HeaderHolder holder;
    final CreationAdapter.CellItem item;

    AlbumClickListener(CreationAdapter.ViewHolders.HeaderHolder holder, CreationAdapter.CellItem data) {
        this.holder = holder;
        this.item = data;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_FANCY_NAME", item.section.title);
        NavigationHelper.getInstance().getNavigator().openFragment(FancyListFragment.class.getName(), bundle);
        StatTracker.getInstance().track("btn_more", "lmlyqhy_zeq_qsmx");
    }

}

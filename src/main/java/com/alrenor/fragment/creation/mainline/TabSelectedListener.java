/*
 * Sends a tracking event with the owning fragment's creation id when the plot tab (position 0) or
 * the role tab (position 1) is selected; other positions and tab scrolling are ignored.
 */
package com.alrenor.fragment.creation.mainline;

import android.view.View;

import com.alrenor.stat.StatTracker;
import com.alrenor.view.ScrollTabsView;

class TabSelectedListener implements ScrollTabsView.ScrollTabSelectedListener {

    final CreationMainLineFragment owner;

    TabSelectedListener(CreationMainLineFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onTabScrolled(View v, View tabView, float percent) {

    }

    @Override
    public void onTabSelected(int position) {

        if (position == 0) {

            StatTracker.getInstance().track("tab_plotline", "lmlyqhy_zxjq_jqx", String.valueOf(owner.creationId));

        } else if (position == 1) {

            StatTracker.getInstance().track("tab_roleline", "lmlyqhy_zxjq_jsx", String.valueOf(owner.creationId));
        }
    }
}

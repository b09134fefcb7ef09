/*
 * Tab-selection listener that records a stats event, tagged with the fragment's project id, for
 * the details, chapter and comment tabs at positions 0, 1 and 2. Selections at any other position
 * are ignored.
 */
package com.alrenor.fragment.detail;

import android.view.View;

import com.alrenor.stat.StatTracker;
import com.alrenor.view.TabsView;

class DetailTabListener implements TabsView.TabSelectedListener {

    final DetailFragment fragment;

    DetailTabListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(int position) {
        // These positions must match the tab order built in DetailFragment.buildTabs.
        if (position == 0) {
            // 点击详情
            StatTracker.getInstance().track("tab_comicdetail", "lmlymhxqy_xq", String.valueOf(fragment.animeId));
        } else if (position == 1) {
            // 点击选集
            StatTracker.getInstance().track("tab_comicanthology", "lmlymhxqy_xj", String.valueOf(fragment.animeId));
        } else if (position == 2) {
            // 点击评论
            StatTracker.getInstance().track("tab_discuss", "lmlymhxqy_pl", String.valueOf(fragment.animeId));
        }
    }

    @Override
    public void onTabScrolled(View oldView, View newView, float increasedOffset) {

    }
}

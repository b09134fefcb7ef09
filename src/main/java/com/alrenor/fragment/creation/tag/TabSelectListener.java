/*
 * Tab listener registered by TagDetailFragment. Both callbacks have empty bodies, so selecting or
 * scrolling a tab does nothing here.
 */
package com.alrenor.fragment.creation.tag;

import android.view.View;

import com.alrenor.view.ScrollTabsView;

class TabSelectListener implements ScrollTabsView.ScrollTabSelectedListener {

    final TagDetailFragment fragment;

    TabSelectListener(TagDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public void onTabScrolled(View v, View oldTheme, float fraction) {
    }
}

/*
 * Makes a lone item in the last grid row fill the whole row; every other cell takes one span.
 */
package com.alrenor.fragment.creation.material.list;

import android.support.v7.widget.GridLayoutManager;

class MaterialSettingSpanSizeLookup
        extends GridLayoutManager.SpanSizeLookup {
    final MaterialSettingView settingView;

    MaterialSettingSpanSizeLookup(MaterialSettingView view) {
        settingView = view;
    }

    @Override
    public int getSpanSize(int position) {
        int count = settingView.adapter.getItemCount();
        // A last item that starts a new row takes the whole row.
        if (position % settingView.spanCount == 0 && position == count - 1) {
            return settingView.spanCount;
        }

        return 1;
    }
}

/*
 * Listener for a row's hot-count area; onClick is empty, so tapping it has no effect.
 */
package com.alrenor.fragment.creation.list;

import android.view.View;

class HotClickListener implements View.OnClickListener {

    final CreationListAdapter.CreationViewHolder holder;

    HotClickListener(CreationListAdapter.CreationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

    }
}

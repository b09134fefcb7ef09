/*
 * Listener for a row's like-count area; onClick is empty, so a tap there does nothing.
 */
package com.alrenor.fragment.creation.list;

import android.view.View;

class LikeClickListener implements View.OnClickListener {

    final CreationListAdapter.CreationViewHolder holder;

    LikeClickListener(CreationListAdapter.CreationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

    }

}

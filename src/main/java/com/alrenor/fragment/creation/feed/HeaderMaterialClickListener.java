/*
 * Click handler for the material header's right icon; it only records a tracking event with a
 * fixed category and label.
 */
package com.alrenor.fragment.creation.feed;

import android.view.View;

import com.alrenor.stat.StatTracker;

class HeaderMaterialClickListener implements View.OnClickListener {
    final CreationAdapter.ViewHolders.HeaderHolder holder;

    HeaderMaterialClickListener(CreationAdapter.ViewHolders.HeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        StatTracker.getInstance().track("btn_more", "lmlyqhy_zeq_rmsc");
    }

}

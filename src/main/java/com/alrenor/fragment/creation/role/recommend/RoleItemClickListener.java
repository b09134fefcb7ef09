/*
 * Opens the role detail screen for a tapped carousel cell, taking the CharacterInfo from the view
 * tag that RoleViewHolder.bindRole sets, so one listener per holder stays correct as holders are
 * recycled.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.view.View;

import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.model.community.CharacterInfo;

class RoleItemClickListener implements View.OnClickListener {
    final RoleRecommendAdapter.RoleViewHolder holder;

    RoleItemClickListener(RoleRecommendAdapter.RoleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        CharacterInfo info = (CharacterInfo) v.getTag();
        RoleDetailFragment2.start(info.profileId);
    }
}

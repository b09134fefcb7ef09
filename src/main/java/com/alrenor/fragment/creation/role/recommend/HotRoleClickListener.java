/*
 * Opens the role detail screen when a hot-role avatar is tapped, using the role id that
 * HotRolesHolder stored on the tapped view under tag_role_recommend_hot_image.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.view.View;

import com.leimuliya.app.R;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;

class HotRoleClickListener implements View.OnClickListener {

    final RoleRecommendAdapter2.HotRolesHolder holder;

    HotRoleClickListener(RoleRecommendAdapter2.HotRolesHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        RoleDetailFragment2.start(((Integer) v.getTag(R.id.tag_role_recommend_hot_image)).intValue());
    }
}

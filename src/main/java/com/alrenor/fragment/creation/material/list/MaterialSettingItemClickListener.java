/*
 * Handles taps on a setting's icon. It reads the Setting stored in the view's tag and sends
 * logged-out users to the account screen. Logged-in users get either the vote submission screen or
 * the material input screen; a view without a tag does nothing.
 */
package com.alrenor.fragment.creation.material.list;

import android.view.View;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.fragment.creation.material.input.MaterialInputFragment;
import com.alrenor.fragment.creation.vote.VoteSubmitFragment;
import com.alrenor.model.community.Setting;
import com.alrenor.settings.AppKeys;

class MaterialSettingItemClickListener
        implements View.OnClickListener {
    final MaterialSettingItemAdapter.ItemViewHolder holder;
    final MaterialSettingItemAdapter adapter;

    MaterialSettingItemClickListener(MaterialSettingItemAdapter.ItemViewHolder holder, MaterialSettingItemAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Setting item = (Setting) v.getTag(R.id.tag_setting_image);

        if (item != null) {
            if (AccountManager.getInstance().isLoggedIn()) {
                // bizType holds an ordinal of AppKeys.HomeSection. A match with vote opens voting
                // for the setting's project; any other value opens material input for the
                // setting's id and name.
                if (item.bizType == AppKeys.HomeSection.vote.ordinal()) {
                    VoteSubmitFragment.start(item.projectId);
                } else {
                    MaterialInputFragment.open(item.id, item.name, true);
                }
            } else {
                AccountManager.openAccountFragment();
            }
        }
    }
}

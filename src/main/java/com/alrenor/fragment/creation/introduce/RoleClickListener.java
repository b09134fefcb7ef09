/*
 * Handles taps on role tiles built by RoleGridHolder. It reads the CharacterInfo stored in the
 * tapped view's tag, opens that role's detail screen and logs a stat event with its profile id. A
 * view without a tag does nothing, which lets one listener instance per tile work from the tag
 * alone.
 */
package com.alrenor.fragment.creation.introduce;

import android.view.View;

import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.stat.StatTracker;

class RoleClickListener implements View.OnClickListener {
    final IntroduceAdapter.RoleGridHolder outer;

    RoleClickListener(IntroduceAdapter.RoleGridHolder outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        CharacterInfo role = (CharacterInfo)v.getTag();

        if (role != null) {
            RoleDetailFragment2.start(role.profileId);
            StatTracker.getInstance().track(
                    "btn_role", "mlyqhy_js", String.valueOf(role.profileId));
        }
    }
}

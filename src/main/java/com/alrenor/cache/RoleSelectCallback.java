/*
 * Forwards a role picked in RoleSelectFragment to ShareHelper.postRoleCycle, using the share
 * board's activity and the resourceId of the resource being shared.
 */
package com.alrenor.cache;

import android.support.annotation.NonNull;

import com.alrenor.fragment.role.RoleSelectFragment;
import com.alrenor.model.community.CharacterInfo;

class RoleSelectCallback implements RoleSelectFragment.RoleChosenListener
{
    final ShareBoardListener outer;

    RoleSelectCallback(ShareBoardListener outer)
    {
        this.outer = outer;
    }

    @Override
    public void onRoleChosen(@NonNull CharacterInfo role)
    {
        ShareHelper.postRoleCycle(this.outer.activity, role, this.outer.shareData.resourceId);
    }
}

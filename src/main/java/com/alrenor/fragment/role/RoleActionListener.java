/*
 * Handles the role list toolbar's right-hand action. A logged-in user goes straight to the role
 * creation page; anyone else is sent to the account page instead.
 */
package com.alrenor.fragment.role;

import com.alrenor.account.AccountManager;
import com.alrenor.fragment.creation.role.edit.RoleEditFragment;
import com.alrenor.view.ToolBarListenerAdapter;

class RoleActionListener extends ToolBarListenerAdapter {
    final RolePartFragment fragment;

    RoleActionListener(RolePartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRightClick() {
        if (AccountManager.getInstance().isLoggedIn()) {
            RoleEditFragment.openCreatePage();
        } else {
            AccountManager.openAccountFragment();
        }
    }
}

/*
 * Positive-button handler of the logout confirmation dialog. It only logs the account out; the
 * screen changes happen in SettingsFragment.onLogoutEvent.
 */
package com.alrenor.fragment.settings;

import android.content.DialogInterface;

import com.alrenor.account.AccountManager;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    LogoutClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountManager.getInstance().logout();
    }
}

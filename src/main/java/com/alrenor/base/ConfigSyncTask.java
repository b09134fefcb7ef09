/*
 * Runs during startup and opens the account screen when no user is logged in; when a user is
 * logged in it does nothing.
 */
package com.alrenor.base;

import com.alrenor.account.AccountManager;

class ConfigSyncTask implements Runnable {
    final StartupTask startupTask;

    ConfigSyncTask(StartupTask startupTask) {
        this.startupTask = startupTask;
    }

    @Override
    public void run() {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLoggedIn()) {
            AccountManager.openAccountFragment();
        }

    }
}

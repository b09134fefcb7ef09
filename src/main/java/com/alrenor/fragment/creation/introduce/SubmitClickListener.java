/*
 * Opens the settings panel from the submit button for logged-in users; logged-out users are sent
 * to the account screen instead.
 */
package com.alrenor.fragment.creation.introduce;

import android.view.View;

import com.alrenor.account.AccountManager;

class SubmitClickListener implements View.OnClickListener {
    private final CreationIntroduceFragment pPage;

    SubmitClickListener(CreationIntroduceFragment pPage) {
        this.pPage =pPage;
    }

    @Override
    public void onClick(View v) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.openAccountFragment();
        } else {
            pPage.settingView.show();
        }
    }
}

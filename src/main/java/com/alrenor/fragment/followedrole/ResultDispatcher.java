/*
 * Runs on the main thread with the built lists. It stores them on the fragment, then gives them to
 * the adapter along with FinishLoadingTask to run once the adapter has them. Without an adapter it
 * shows the error view, though the lists are still stored.
 */
package com.alrenor.fragment.followedrole;

import com.alrenor.model.TextBundle;

class ResultDispatcher implements Runnable {
    final PageDataBuilder applier;
    final TextBundle[] results;

    ResultDispatcher(PageDataBuilder pageDataBuilder, TextBundle[] textBundleArr) {
        this.applier = pageDataBuilder;
        this.results = textBundleArr;
    }

    @Override
    public void run() {
        this.applier.fragment.tabs = this.results;
        RoleCircleAdapter presenter = this.applier.fragment.adapter;
        if (presenter == null) {
            this.applier.fragment.showError();
        } else {
            presenter.setGroups(this.applier.fragment.tabs, new FinishLoadingTask(this, presenter));
        }
    }
}

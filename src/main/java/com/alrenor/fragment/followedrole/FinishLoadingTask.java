/*
 * Last step once the adapter has taken the new rows: it refreshes the adapter, shows the
 * fragment's content and hides the loading view. The fragment is reached through ResultDispatcher
 * and then PageDataBuilder.
 */
package com.alrenor.fragment.followedrole;

class FinishLoadingTask implements Runnable {
    final ResultDispatcher applier;
    final RoleCircleAdapter presenter;

    FinishLoadingTask(ResultDispatcher resultDispatcher, RoleCircleAdapter roleCircleAdapter) {
        this.applier = resultDispatcher;
        this.presenter = roleCircleAdapter;
    }

    @Override
    public void run() {
        this.presenter.notifyDataSetChanged();
        this.applier.applier.fragment.showContent();
        this.applier.applier.fragment.loadingView.hide();
    }
}

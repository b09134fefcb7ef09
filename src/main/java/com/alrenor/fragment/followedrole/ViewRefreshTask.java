/*
 * Only tells the adapter its data has changed; the fragment reference is kept, but run doesn't use
 * it.
 */
package com.alrenor.fragment.followedrole;

class ViewRefreshTask implements Runnable {
    final RoleCircleFragment fragment;
    final RoleCircleAdapter presenter;

    ViewRefreshTask(RoleCircleFragment roleCircleFragment, RoleCircleAdapter roleCircleAdapter) {
        this.fragment = roleCircleFragment;
        this.presenter = roleCircleAdapter;
    }

    @Override
    public void run() {
        this.presenter.notifyDataSetChanged();
    }
}

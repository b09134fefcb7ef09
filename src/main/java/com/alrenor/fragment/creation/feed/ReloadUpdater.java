/*
 * Refreshes the whole list after onMaterialDeleted removes a hot item.
 */
package com.alrenor.fragment.creation.feed;

class ReloadUpdater implements Runnable {

    final CreationListFragment fragment;

    ReloadUpdater(CreationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.sectionAdapter != null) {
            fragment.sectionAdapter.notifyDataSetChanged();
        }
    }
}

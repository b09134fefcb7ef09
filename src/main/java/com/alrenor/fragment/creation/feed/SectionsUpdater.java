/*
 * Wraps fillSections in a Runnable so onSuccess can pass a home response through
 * ThreadUtils.executeSynchronized, keyed on CreationListFragment.class.
 */
package com.alrenor.fragment.creation.feed;

import com.alrenor.model.community.HomeModule;

class SectionsUpdater implements Runnable {

    final CreationListFragment fragment;
    final HomeModule result;

    SectionsUpdater(CreationListFragment fragment, HomeModule result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.fillSections(result);
    }
}

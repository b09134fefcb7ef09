/*
 * Scrolls to the tab selected at the moment this runs, not when it was created.
 */
package com.alrenor.view;

class ScrollToSelectedRunnable implements Runnable {

    final ScrollTabsView owner;

    ScrollToSelectedRunnable(ScrollTabsView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scrollToTab(owner.selectedIndex);
    }
}

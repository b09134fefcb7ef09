/*
 * Delayed task that SearchView posts after each edit, so a search runs once typing has paused.
 */
package com.alrenor.fragment.category;

class SearchRunnable implements Runnable {
    final SearchView searchView;

    SearchRunnable(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void run() {
        searchView.performSearch();
    }
}

/*
 * Advances the pager by one page, then posts itself again on the pager after 3000 ms. One posted
 * run keeps paging until it is removed with removeCallbacks.
 */
package com.alrenor.view.cycleimage;

class AutoScrollTask implements Runnable {
    final IndicatorViewPager pager;

    AutoScrollTask(IndicatorViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        int current = pager.viewPager.getCurrentItem();
        current++;
        pager.viewPager.setCurrentItem(current);
        pager.postDelayed(pager.autoScrollTask, 3000);
    }
}

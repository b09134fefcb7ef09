/*
 * Drives pull-to-refresh on a PtrFrameLayout: the constructor installs itself as the frame's
 * handler and a LoadingFooterView as its header. A pull at the top calls startLoading, which
 * snapshots the current items by id and asks the PageLoader for a count rounded to whole pages.
 * onDataLoaded counts new or changed items in a loaded list and posts a page task delayed so that
 * at least one second passes after the refresh began. The loading flag blocks a second start until
 * stopLoading.
 */
package com.alrenor.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import base.lib.util.ThreadUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PullToRefreshHandler<T extends PullToRefreshHandler.Item> implements PtrHandler {

    private static final int DELAY_MS = 500;
    /**
     * Shortest time, in milliseconds, between the start of a refresh and the delayed tasks.
     */
    private static final int MIN_REFRESH_INTERVAL = 1000;
    /**
     * A refresh never asks for more than this many pages.
     */
    private static final int MAX_PAGE_FACTOR = 5;

    /**
     * Supplies the current items and receives the refreshed ones.
     * @param <T>
     */
    public interface PageLoader<T extends Item> {
        void onPageLoaded(@NonNull List<T> list, int offset, int requested);

        List<T> getCurrentItems();

        // Requests the given number of items
        void loadItems(int limit);
    }

    /**
     * Any thing that can be identified
     */
    public interface Item {

        int getItemId();

        String getItemKey();
    }

    final PageLoader<T> listener;
    final LoadingFooterView headerView;

    private final PtrFrameLayout frameLayout;

    private final int pageSize;
    /**
     * Count of header rows before the first item; isScrolledToTop uses it to find the first item's
     * position.
     */
    private final int pageOffset;

    /**
     * Set by startLoading and cleared only by stopLoading.
     */
    private boolean loading;

    private long lastRefreshTime;

    /**
     * Items present before the refresh, keyed by getItemId. With duplicate ids, the last item
     * wins.
     */
    private final Map<Integer,T> cachedItems;

    public PullToRefreshHandler(final PageLoader<T> listener,
                                PtrFrameLayout frameLayout,
                                int pageSize) {
        this(listener, frameLayout, pageSize, 0);
    }

    public PullToRefreshHandler(final PageLoader<T> listener,
                                PtrFrameLayout frameLayout,
                                int pageSize,
                                int pageOffset
    ) {
        this.listener = listener;
        this.frameLayout = frameLayout;
        this.pageSize = pageSize;
        this.pageOffset = pageOffset;
        headerView = new LoadingFooterView(frameLayout.getContext());
        frameLayout.disableWhenHorizontalMove(true);
        frameLayout.setPtrHandler(this);
        frameLayout.setHeaderView(headerView);
        frameLayout.addPtrUIHandler(headerView);
        cachedItems = new HashMap<>();
    }

    public void startLoading() {
        if (!loading) {
            loading = true;
            lastRefreshTime = System.currentTimeMillis();
            cachedItems.clear();
            int loadCount = 0;
            List<T> list = listener.getCurrentItems();
            if(list != null) {
                loadCount = list.size();
                for (T obj : list) {
                    cachedItems.put(obj.getItemId(), obj);
                }
            }
            // load a big page if not enough .
            if (loadCount % pageSize != 0) {
                // Rounds up to whole pages: with pageSize 20, 45 items become 60; a multiple such
                // as 40, or an empty list, stays as it is.
                loadCount = (loadCount / pageSize + 1) * pageSize;
            }
            int maxCount = pageSize * MAX_PAGE_FACTOR;
            // Caps at five pages, so with pageSize 20 a list of 150 items, rounded to 160, asks
            // for 100.
            loadCount = loadCount > maxCount ? maxCount : loadCount;
            listener.loadItems(loadCount);
        }
    }

    public void stopLoading() {
        frameLayout.refreshComplete();
        loading = false;
    }

    public void refreshAfterDelay() {
        ThreadUtils.runOnMainDelayedMillis(remainingDelay(), new LoadCountResetTask(this));
    }

    public void onDataLoaded(List<T> list) {
        int newCount = 0;
        List<T> allList = new ArrayList<>();
        if(list != null && !list.isEmpty()) {
            allList.addAll(list);

            for (T obj : list) {
                int itemId = obj.getItemId();
                // An item counts as new when its id was not cached or its key differs from the
                // cached item's key, compared with TextUtils.equals.
                if (!cachedItems.containsKey(itemId)
                        || !TextUtils.equals(cachedItems.get(itemId).getItemKey(), obj.getItemKey())
                        ) {
                    newCount++;
                }
            }
        }
        final int reqLoadCount = allList.size();
        // Number of pages received, rounded up: 45 items with pageSize 20 give 3.
        int loadedSize = reqLoadCount / pageSize;
        int moreSize = reqLoadCount % pageSize;
        if (moreSize != 0) {
            loadedSize += 1;
        }
        ThreadUtils.runOnMainDelayedMillis(remainingDelay(), new LoadPageTask(this, newCount, allList, loadedSize));
    }

    private long remainingDelay() {
        long currentTime = System.currentTimeMillis();
        long span = currentTime - lastRefreshTime;
        // The delay is one second minus the elapsed time, and 0 once a second has passed: 300 ms
        // elapsed gives 700 ms.
        span = span > MIN_REFRESH_INTERVAL ? MIN_REFRESH_INTERVAL : span;
        return MIN_REFRESH_INTERVAL - span;
    }

    public static boolean isScrolledToTop(PtrFrameLayout frameLayout,
                                          View contentView,
                                          View targetView,
                                          int headerViews) {
        boolean result;
        if (contentView instanceof RecyclerView) {
            RecyclerView listView = (RecyclerView) contentView;
            RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
            // Looks up the first item after the header rows; if it is not laid out, the list is
            // treated as not at the top.
            View firstChild = layoutManager.findViewByPosition(headerViews);
            if(firstChild != null) {
                int firstTop = layoutManager.getDecoratedTop(firstChild) - listView.getPaddingTop();
                // At the top only when the item's decorated top sits exactly at the list's top
                // padding.
                result = (firstTop == 0);
            }else {
                result = false;
            }
        } else {
            result = PtrDefaultHandler.checkContentCanBePulledDown(frameLayout, contentView, targetView);
        }
        return result;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return isScrolledToTop(frame, content, header, pageOffset);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        startLoading();
    }
}

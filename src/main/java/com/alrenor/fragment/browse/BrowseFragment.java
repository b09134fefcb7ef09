/*
 * Vertical reader that lists the pages of an anime's chapters and grows the list one chapter at a
 * time in either direction. launch() either opens it directly or first shows a mobile-network
 * warning whose OK button opens it. Pages come from OfflineComics paths in offline mode, or from
 * the chapter-page API otherwise. ScrollListener asks for the next chapter at the bottom and the
 * previous one at the top, and the callbacks add the pages to BrowseAdapter. The shared loading
 * flag lets only one chapter load run at a time, and it is cleared when a load finishes or fails.
 */
package com.alrenor.fragment.browse;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;
import base.lib.net.HttpClient;
import base.lib.util.ThreadUtils;

import com.google.gson.annotations.SerializedName;
import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.cache.BrowseRecord;
import com.alrenor.cache.FragmentImageLoader;
import com.alrenor.cache.OfflineComics;
import com.alrenor.common.NetworkUtil;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.fragment.base.DividerItemDecoration;
import com.alrenor.model.PageInfo;
import com.alrenor.model.PageListResponse;
import com.alrenor.model.PageLocator;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A manga browse screen showing the pages of the chapters in a vertical list.
 */
public class BrowseFragment extends BaseFragment {
    public static final String ARG_ANIME_ID = "BUNDLE_KEY_ANIME_ID";
    public static final String ARG_CHAPTER_NUM = "BUNDLE_KEY_CHAPTE_NUM";
    public static final String ARG_PAGE_NUM = "BUNDLE_KEY_PAGE_NUM";
    public static final String ARG_OFFLINE = "BUNDLE_KEY_OFFLINE";
    public static final String ARG_BROWSE_TYPE = "BUNDLE_KEY_BROWSE_TYPE";
    private int animeId;
    /**
     * firstChapter is the earliest chapter in the list and drops by one on each backward load.
     * currentChapter is the forward end. Online, it holds the chapter of the last pages appended.
     * Offline, it is raised past each appended chapter, so it names the next chapter to read.
     */
    long firstChapter;
    long currentChapter;
    int pageNum;
    private int browseType;
    private boolean offline;

    private View rootView;
    private FragmentImageLoader imageLoader;

    private ToolBar toolBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    BrowseAdapter adapter;
    /**
     * True while a chapter load is in flight; loadChapter() and loadNextPage() do nothing while it
     * is set.
     */
    boolean loading;
    TextView headerProgress;
    TextView footerProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        Bundle args = getArgumentsBundle();
        // Without an anime id the page shows a toast, calls hideHost() and returns no view.
        if (args != null && args.containsKey(ARG_ANIME_ID)) {
            animeId = args.getInt(ARG_ANIME_ID);
            // A missing browse type reads as 0 and a missing offline flag as false, which is what
            // launch() produces, since it sets neither.
            browseType = args.getInt(ARG_BROWSE_TYPE,0);
            StatTracker.getInstance().track("tab_cartoon", "" + animeId);
            firstChapter = args.getInt(ARG_CHAPTER_NUM);
            currentChapter = firstChapter;
            pageNum = args.getInt(ARG_PAGE_NUM);

            // A page of 0 stays 0. Page 5 becomes list position 4, which is used for the first
            // scroll.
            if(pageNum > 0){
                // page numbers start at 1, list positions at 0
                pageNum -= 1;
            }
            offline = args.getBoolean(ARG_OFFLINE);
            rootView = inflater.inflate(R.layout.fragment_browse, null);
            initViews(rootView);
            return rootView;
        } else {
            Toast.makeText(getContext(), "Invalid anime id", Toast.LENGTH_SHORT).show();
            hideHost();
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the chapter and page picked by findCurrentPage(), if any, as the reading record for this
        // anime.
        PageInfo info = (layoutManager != null && adapter != null) ? findCurrentPage() : null;
        if (info != null) {
            BrowseRecord.getInstance().save(animeId, info.getChapterNum(), info.getPageNum());
        }
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    public void initToolBar() {
        this.toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        this.toolBar.setBtnBack(R.drawable.navigation_button_back_light);
    }

    private void initViews(View view) {
        initToolBar();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);

        // Header
        headerProgress = (TextView) view.findViewById(R.id.header_progress);
        headerProgress.setVisibility(View.GONE);

        // footer progress
        footerProgress = (TextView) view.findViewById(R.id.footer_progress);
        footerProgress.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        // Image loader bound to this fragment
        imageLoader = new FragmentImageLoader(this);

        // Setting up the adapter for the recyclerview
        adapter = new BrowseAdapter(recyclerView, imageLoader);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener(this));
        loadChapter(currentChapter, true);
    }

    public void loadNextPage() {
        // Forward load from the bottom of the list. Offline, it reads currentChapter, which
        // already names the next chapter. Online, it first asks the server whether a next chapter
        // exists.
        if (!loading) {
            loading = true;
            if (offline) {
                loadOfflineChapter(currentChapter, true);
            } else {
                loadNextChapter();
            }
        }
    }

    public void loadChapter(long chapter, boolean forward) {
        // Entry point for the first load and for backward loads. A chapter of 0 or less is turned
        // away by the loaders, which only clear the flag.
        if (!loading) {
            loading = true;
            if (offline) {
                loadOfflineChapter(chapter, forward);
            } else {
                loadOnlineChapter(chapter, forward);
            }
        }
    }

    /**
     * Picks the page the reader is on. With three or more rows visible it takes the second one, so
     * rows 3 to 6 give 4. With one or two rows it takes the first row if that row's bottom edge is
     * below the middle of the list, and the last row otherwise; in a 1000 px list, a first row
     * ending at 620 gives the first. It returns null when the chosen position is negative, as
     * happens with no visible rows.
     */
    private PageInfo findCurrentPage() {
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        int index = -1;
        if (lastPos >= adapter.getItemCount()) {
            lastPos = adapter.getItemCount() - 1;
        }
        if ((lastPos - firstPos) > 1) {
            index = firstPos + 1;
        } else {
            View firstView = layoutManager.findViewByPosition(firstPos);
            View lastView = layoutManager.findViewByPosition(lastPos);
            int halfHeight = recyclerView.getHeight() / 2;
            int bottom = 0;
            if (firstView != null) {
                bottom = firstView.getBottom();
            } else if (lastView != null) {
                bottom = lastView.getTop();
            }
            if (bottom > halfHeight) {
                index = firstPos;
            } else {
                index = lastPos;
            }
        }
        return (index >= 0) ? adapter.getItem(index) : null;
    }

    /**
     * The title shows chapter, page and page count of the page picked by findCurrentPage(); it is left
     * unchanged when there is none.
     */
    final void updateTitle() {
        PageInfo pageInfo = findCurrentPage();
        if (pageInfo != null) {
            toolBar.setTitle(
                    String.format(
                            getContext().getString(R.string.anime_browse_title),
                            pageInfo.getChapterNum(),
                            pageInfo.getPageNum(),
                            pageInfo.getChapterPageCount())
            );
        }
    }

    private void loadOfflineChapter(long chapter, boolean forward) {
        hideLoadingIndicators();
        // Chapters below 1 end the load with no change, which stops backward loading once chapter
        // 1 is reached.
        if (chapter <= 0) {
            loading = false;
            return;
        }
        String[] paths = OfflineComics.getPagePaths(getContext(), animeId, chapter);
        if (paths != null && paths.length > 0) {
            List<PageInfo> newColl = new ArrayList<>();
            int count = paths.length;
            for (int i = 0; i < paths.length; i++) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.setChapterNum((int) chapter);
                pageInfo.setChapterPageCount(count);
                pageInfo.setImageUrl(paths[i]);
                pageInfo.setPageNum(i + 1);
                newColl.add(pageInfo);
            }
            if (forward) {
                // Only the very first load jumps to the start page; later appends leave the reader
                // where they are.
                if(adapter.getItemCount()<1){
                    recyclerView.scrollToPosition(pageNum);
                }
                currentChapter += 1;
                adapter.appendItems(newColl);
            } else {
                firstChapter -= 1;
                adapter.prependItems(newColl);
                // Keeps the page that was first before the prepend in view, 200 px from the top.
                // For example, prepending 20 pages scrolls to position 20.
                layoutManager.scrollToPositionWithOffset(newColl.size(), 200);
            }
        } else {
            Toast.makeText(getContext(), "failed to load data!", Toast.LENGTH_SHORT).show();
        }
        loading = false;
    }

    final void hideLoadingIndicators() {
        Runnable runnable = new HideProgressTask(this);
        // The spinners are hidden on the main thread 500 ms later rather than at once.
        ThreadUtils.runOnMainDelayedMillis(500, runnable);
    }

    /**
     * Load Online mode chapter
     */
    final void loadOnlineChapter(long chapter, final boolean forward) 
    {
        // Shows the spinner at the end the list grows toward: the footer for forward loads, the
        // header for backward ones.
        if(forward){
            footerProgress.setVisibility(View.VISIBLE);
        }else{
            headerProgress.setVisibility(View.VISIBLE);
        }

       // As in offline mode, chapters below 1 end the load. Otherwise the page-list request runs,
       // and PageListCallback adds the pages and clears the flag.
       if(chapter <=0) {
           hideLoadingIndicators();
           loading = false;
       }else{
            final PageLocator pageLocator = new PageLocator(animeId,chapter);
            HttpClient.getInstance().postObject(ApiEndpoint.GET_CHAPTER_PAGE_LIST.getUrl(), pageLocator, PageListResponse.class,
                    new PageListCallback(this,forward));
        }
    }

    /**
     * Asks the server whether a chapter follows currentChapter; the callback loads it, and the
     * counter advances once its pages arrive.
     */
    private void loadNextChapter()
    {
        // The request carries currentChapter. NextChapterCallback keeps the loading flag set and
        // calls loadOnlineChapter() directly, because loadChapter() would turn the request away
        // while the flag is up.
        final PageLocator locator = new PageLocator(animeId, currentChapter);
        HttpClient.getInstance().postObject(ApiEndpoint.GET_NEXT_CHAPTER.getUrl(), locator, NextChapterResult.class,
                new NextChapterCallback(this));
    }

    static class NextChapterResult {
        @SerializedName("result")
        String result = "false";

        private NextChapterResult() {
        }
    }

    private static void showWifiWarning(int animeId, int firstChapter, int pageNum) {
        Activity activity = NavigationHelper.getInstance().getNavigator().getCurrentActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.detail_wifi_check)
                   .setCancelable(true)
                   .setPositiveButton(R.string.action_ok, new WifiConfirmListener(animeId, firstChapter, pageNum))
                   .setNegativeButton(R.string.action_cancel, null);
            builder.show();
        }
    }

    static void openBrowse(int animeId, int firstChapter, int pageNum) {
        Bundle args = new Bundle();
        // Start chapters below 1 are raised to 1, so 0 becomes 1; the page is passed through
        // unchanged.
        if (firstChapter < 1) {
            firstChapter = 1;
        }
        args.putInt(ARG_ANIME_ID, animeId);
        args.putInt(ARG_CHAPTER_NUM, firstChapter);
        args.putInt(ARG_PAGE_NUM, pageNum);
        NavigationHelper.getInstance().getNavigator().open(BrowseFragment.class.getName(), args);
    }

    public static void launch(int animeId, int firstChapter, int pageNum) {
        // The mobile-network prompt stays on unless the user turned it off. While it is on, any
        // network state other than WIFI shows the prompt first.
        boolean showWifiCheck = PreferenceHelper.getBooleanOrDefault(AlreNorApplication.getInstance2(), "KEY_SETTINGS_MOBILE_NETWORK_NOTIFY", true);
        if (showWifiCheck && NetworkUtil.getNetworkState() != NetworkUtil.NetworkState.WIFI) {
            // 如果不是wifi，显示非wifi提示。
            showWifiWarning(animeId, firstChapter, pageNum);
        } else {
            // 如果是wifi网络，或者关闭了非wifi提示，直接进入阅读。
            openBrowse(animeId, firstChapter, pageNum);
        }
    }
}

/*
 * Loads the subscribed tags first, then the first page of followed projects, and pushes both into
 * FollowAdapter as bundles[0] and bundles[1]. Loader results run onTagsLoaded and onFollowsLoaded
 * through executeSynchronized with one shared key, and the adapter's callback then picks the empty
 * or content state on the main thread. pageNum records the last project page that returned items,
 * so load-more continues from it, and 0 means no page is loaded yet. Bus events restart the chain:
 * login changes and type-2 events reload everything, type-1 events reload only the projects.
 */
package com.alrenor.fragment.follow;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.logging.Logger;
import base.lib.obus.Obus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.data.NameHolder;
import com.alrenor.data.TagSubscribeEvent;
import com.alrenor.fragment.base.LoginRequiredFragment;
import com.alrenor.fragment.base.OnViewClickListener;
import com.alrenor.fragment.follow2.SubscribeTag;
import com.alrenor.fragment.follow2.SubscribeTagListResult;
import com.alrenor.fragment.follow2.SubscribeTagLoader;
import com.alrenor.fragment.follow2.TagItem;
import com.alrenor.fragment.follow2.TagListResult;
import com.alrenor.fragment.follow2.TagSubscribeLoader;
import com.alrenor.model.TextBundle;
import com.alrenor.view.FooterAdapter;

import java.util.List;

import okhttp3.Call;

public class FollowFragment extends LoginRequiredFragment implements OnViewClickListener,
        TagSubscribeLoader.Callback2, SubscribeTagLoader.Callback2, FooterAdapter.LoadMoreListener {

    FollowAdapter adapter;

    /**
     * Two columns; SpacingDecoration's even/odd column spacing relies on this count.
     */
    private final int spanCount = 2;
    private int pageNum = 0;

    private RecyclerView recyclerView;
    private TextBundle[] bundles;
    private View rootView;
    /**
     * Sizes of the latest project page and tag response, set to -1 after an error; both feed the
     * empty-state check.
     */
    int followCount = 0;
    int tagCount = 0;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    /**
     * Does nothing until inflateContent has created the adapter.
     */
    @Override
    public void loadData() {
        if (adapter != null) {
            loadTags(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Ignored while pageNum is 0, before any project page has returned items; otherwise it
        // requests page pageNum + 1.
        if (pageNum != 0) {
            loadPage(false);
        }
    }

    @Override
    public View inflateContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is built once and reused when the view is recreated, so RecyclerView setup
        // and bus registration run only on first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.fc_recycler_view);
            recyclerView.setBackgroundColor(0xffffffff);
            initRecyclerView();
            // Paired with the unregister call in onDestroy.
            Obus.getDefault().register(this);
        }
        // The section array is reset on every inflation, while the adapter keeps its rows until
        // the next setBundles.
        bundles = FollowAdapter.createBundles();
        return rootView;
    }

    @Override
    public String getTipsText() {
        return getContext().getString(R.string.no_tips_follow);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Obus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(NameHolder e) {
        Logger.debug("FollowFragment, AccountLoginEvent, e=" + e);
        String name = e.getValue();
        // Only these two values trigger a reload; other account events are just logged.
        if (name.equals("event_login") || name.equals("event_logout")) {
            onLoginChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagSubscribeEvent(TagSubscribeEvent e) {
        Logger.debug("FollowFragment, OnFollowUpdateEvent, e=" + (e == null ? e : e.getType()));
        // Type 1 refreshes only the project section; type 2, posted by the adapter's click
        // handlers, restarts from the tags.
        if (e.getType() == 1) {
            loadPage(true);
        } else if (e.getType() == 2){
            loadTags(true);
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new SpacingDecoration());
        // 12 is the gap height passed through to FooterAdapter.
        adapter = new FollowAdapter(recyclerView, this, 12);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    class SpacingDecoration extends RecyclerView.ItemDecoration {

        Resources resource = AlreNorApplication.getInstance2().getResources();

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only project cells get spacing; headers, footers and the tags row keep zero offsets.
            int bottom = resource.getDimensionPixelSize(R.dimen.follow_bottom_space);
            int right = resource.getDimensionPixelSize(R.dimen.follow_right_space);
            int left = resource.getDimensionPixelSize(R.dimen.follow_left_space);

            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (holder instanceof FollowAdapter.ViewHolders.FollowItemHolder) {
                outRect.set(0, 0, 0, bottom);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    int columnIndex = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
                    // A project cell at adapter position 0 gets no spacing at all.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.set(0, 0, 0, 0);
                    } else if (columnIndex % 2 == 0) {
                        outRect.left = left;
                        outRect.right = right;
                    } else {
                        outRect.left = right;
                        outRect.right = left;
                    }
                }
            }
        }
    }

    private void onLoginChanged() {
        updateLoginState();

        // Reloads only when logged in; on logout no load is started here.
        if (isLoggedIn()) {
            loadTags(true);
        }
    }

    private void loadTags(boolean reloadAll) {

        // The loading state shows only before the first project page; later reloads keep the
        // current content on screen.
        if (pageNum == 0) {
            showLoading();
        }

        // Emptying the old tag section matters because onTagsLoaded replaces bundles[0] only when
        // tags exist, so a response with no tags leaves it empty instead of stale.
        if (reloadAll && bundles != null && bundles[0] != null && bundles[0].items != null) {
            bundles[0].items.clear();
        }
        // Tags are always requested as page 0; onTagsLoaded then starts the project load.
        new SubscribeTagLoader(this).load(0);
    }

    private void loadPage(boolean reloadAll) {
        if (reloadAll) {
            if (bundles[1] != null && bundles[1].items != null) {
                bundles[1].items.clear();
            }
            // Resetting to 0 makes the request ask for page 1, which onFollowsLoaded treats as a
            // fresh section.
            pageNum = 0;
        }
        new TagSubscribeLoader(this).load(pageNum + 1);
    }

    private void onFollowsLoaded(TagListResult data, final int page) {
        if (bundles == null) bundles = FollowAdapter.createBundles();
        TextBundle b;

        final List<TagItem> items = data.items;
        if (items != null) {
            // Size of this page only, not a running total.
            followCount = items.size();

            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Passes the page number and its size to the adapter on the main thread before
                    // the section is rebuilt.
                    adapter.onScrolled(page, followCount);
                }
            });
            if (followCount > 0) {
                // Page 1 replaces the section with a new titled bundle and later pages append.
                // Pages of 20 and then 5 items leave 25 items and pageNum 2; an empty page 3 then
                // returns below without touching the adapter, and pageNum stays 2.
                if (page == 1) {
                    b = new TextBundle();
                    b.title = "订阅企划";
                    b.items.addAll(items);
                    bundles[1] = b;
                } else {
                    bundles[1].items.addAll(items);
                }
                pageNum = page;
            }
            if (followCount == 0 && page > 1) {
                return;
            }
        }

        // When items is null the rows are rebuilt from the unchanged bundles.
        adapter.setBundles(bundles, new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Empty state only for a first page with no projects and no tags; the -1 error
                // markers never equal 0.
                if (followCount == 0 && tagCount == 0 && page == 1) {
                    showEmpty();
                } else {
                    showContent();
                }
            }
        });
    }

    private void onTagsLoaded(SubscribeTagListResult data) {
        if (bundles == null) bundles = FollowAdapter.createBundles();
        TextBundle b;

        final List<SubscribeTag> items = data.items;
        if (items != null) {
            tagCount = items.size();
            if (tagCount > 0) {
                b = new TextBundle();
                b.title = "订阅标签";
                // The whole list goes in as one element, which FollowAdapter renders as a single
                // tags row.
                b.items.add(items);
                bundles[0] = b;
            }
        }
        // Projects are always reloaded from page 1 after tags, even when no tags came back.
        loadPage(true);
    }

    //LoadTags
    @Override
    public void onResult(final SubscribeTagListResult data, final int page) {
        // Both loader results pass the same FollowFragment.class key to executeSynchronized, so
        // tag and project handling share one lock over bundles and the counters.
        ThreadUtils.executeSynchronized(FollowFragment.class, new Runnable() {
            @Override
            public void run() {
                onTagsLoaded(data);
            }
        });
    }

    //LoadFollows
    @Override
    public void onResult(final TagListResult data, final int page) {
        ThreadUtils.executeSynchronized(FollowFragment.class, new Runnable() {
            @Override
            public void run() {
                onFollowsLoaded(data, page);
            }
        });
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Marks the failure; since onTagsLoaded is skipped, no project load starts from this path.
        tagCount = -1;
        showError();
    }

    @Override
    public void onError3(Call call, Exception e, int id) {
        // Marks the project load failure, so the empty-state check cannot match.
        followCount = -1;
        showError();
    }

    @Override
    public void onViewClick(View v, Object data) {

    }
}

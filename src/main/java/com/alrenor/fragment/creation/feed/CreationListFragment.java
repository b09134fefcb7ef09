/*
 * Builds a sectioned staggered-grid home feed. The first load requests a HomeModule, and
 * fillSections places its parts at fixed indexes of the sections array. Paging then appends hot
 * materials to sections[6] through ListUpdater, or collection items to sections[5] through
 * FeedUpdater. Callbacks pass that work to ThreadUtils, and adapter notifications run through the
 * Runnable given to setSections or through runOnMain. Pull-to-refresh replaces sections[6] through
 * PullToRefreshHandler and PageLoadCallback, and bus events edit or remove a hot item in place.
 * Nothing loads until createContentView has built the adapter.
 */
package com.alrenor.fragment.creation.feed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.obus.ObjectBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.data.MaterialRef;
import com.alrenor.data.MaterialUpdatedEvent;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.base.OnViewClickListener;
import com.alrenor.model.ChunibyoRequest;
import com.alrenor.model.HotMaterialRequest;
import com.alrenor.model.PositionCollectionRequest;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.Ad;
import com.alrenor.model.community.CollectionGroup;
import com.alrenor.model.community.HomeModule;
import com.alrenor.model.community.MaterialList;
import com.alrenor.model.community.ProjectBrief;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.ShowItem;
import com.alrenor.model.community.Tag;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.PullToRefreshHandler;
import com.alrenor.view.TagsView;
import com.alrenor.view.ToolBar;
import com.alrenor.view.waterfall.WaterfallSpacing;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 创作Tab
 */
public class CreationListFragment extends LoadingFragment
        implements OnViewClickListener, ChunibyoRequest.ChunibyoListener,
        HotMaterialRequest.HotMaterialListener,
        PositionCollectionRequest.PositionCollectionListener,
        FooterAdapter.LoadMoreListener, PullToRefreshHandler.PageLoader<ProjectMaterial> {

    private View rootView;
    private ToolBar toolbar;
    private RecyclerView recyclerView;
    /**
     * Package-visible so the updater Runnables in this package can reach it. It stays null until
     * createContentView runs.
     */
    CreationAdapter sectionAdapter;
    private PtrFrameLayout refreshLayout;
    PullToRefreshHandler<ProjectMaterial> refresher;
    /**
     * The last collection page applied by FeedUpdater.
     */
    int tagPage = 1;
    /**
     * The last hot-material page applied. ListUpdater sets it after a non-empty page and
     * PageUpdater sets it after a refresh. onLoadMoreRequested asks for the page after it.
     */
    int currentPage = 1;

    /**
     * Slots by index: 0 ads, 1 show items, 2 tags, 3 competitions, 4 recommends, 5 collections, 6
     * hot materials. The array comes from CreationAdapter.showRefreshing, and fillSections
     * replaces it with a fresh one.
     */
    TextBundle[] sections = CreationAdapter.showRefreshing();

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void loadData() {
        loadFirstPage();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        // Records a tracking event each time the fragment is marked stopped, after the base class
        // has handled the stop.
        StatTracker.getInstance().track("tab_zeqdetail");
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built once and cached. Later calls return the same rootView, so the
        // adapter setup and the bus registration are not repeated.
        if (rootView == null) {
            Context context = getContext();
            rootView = inflater.inflate(R.layout.fragment_chunibyo, null);

            initToolbar(context);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(WaterfallSpacing.columnCount, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new WaterfallSpacingDecoration(context));
            // 6 matches the count fetchFeed passes to loadHotMaterials.
            sectionAdapter = new CreationAdapter(recyclerView, this, 6);
            sectionAdapter.setLoadMoreListener(this);
            recyclerView.setAdapter(sectionAdapter);
            sectionAdapter.getFooterView().setBackgroundResource(R.color.primaryBackgroundColor);

            refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
            refresher = new PullToRefreshHandler<>(this, refreshLayout, 6, 1);

            // Pairs with the unregister in onDestroy. While registered, onMaterialUpdated and
            // onMaterialDeleted receive events.
            ObjectBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        ObjectBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initToolbar(Context context) {
        toolbar = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolbar.setTitle(context.getString(R.string.main_tab_chunibyo));
        toolbar.setTitleColor(context.getResources().getColor(R.color.white));
        toolbar.setBackVisible(false);
    }

    private void loadFirstPage() {
        // Before createContentView there is no adapter to fill, so no request is made.
        if (sectionAdapter == null) {
            return;
        }
        showLoading();
        // The response arrives in onSuccess(HomeModule) and a failure in onError(Call, Exception).
        new ChunibyoRequest(this).loadChunibyoData(2, 2);
    }

    private void fetchSections(int page) {
        new PositionCollectionRequest(this).loadPositionCollection(page);
    }

    private void fetchFeed(int page) {
        new HotMaterialRequest(this).loadHotMaterials(page, 6);
    }

    /**
     * Rebuilds sections from a home response. Each part that is present fills its fixed slot. A
     * missing part, or one whose array is null, leaves that slot as the fresh showRefreshing array
     * has it. Ads, show items and competitions are each added as one array item. Collections,
     * recommends and hot materials are added element by element.
     */
    void fillSections(HomeModule data) {
        sections = CreationAdapter.showRefreshing();

        int hotCount = 0;

        Ad[] ads = data.adList;
        if (ads != null) {
            TextBundle section = new TextBundle();
            section.items.add(ads);
            sections[0] = section;
        }
        ShowItem[] showItems = data.showItems;
        if (showItems != null) {
            TextBundle section = new TextBundle();
            section.items.add(showItems);
            sections[1] = section;
        }

        HomeModule.CompetitionSection competitionSection = data.competitions;
        if (competitionSection != null) {
            ProjectBrief[] cs = competitionSection.competitions;
            if (cs != null) {
                TextBundle section = new TextBundle();
                section.title = competitionSection.name;
                section.subtitle = competitionSection.description;
                section.items.add(cs);
                sections[3] = section;
            }
        }

        CollectionGroup position = data.position;
        if (position != null) {
            CollectionGroup.CollectionItem[] cs = position.collectionList;
            if (cs != null) {
                TextBundle section = new TextBundle();
                section.title = position.name;
                section.subtitle = position.description;
                for (CollectionGroup.CollectionItem c : cs) {
                    section.items.add(c);
                }
                sections[5] = section;
            }
        }

        HomeModule.RecommendSection recommendSection = data.recommends;
        if (recommendSection != null) {
            ProjectMaterial[] cs = recommendSection.materials;
            if (cs != null) {
                TextBundle section = new TextBundle();
                section.title = recommendSection.name;
                section.subtitle = recommendSection.description;

                for (ProjectMaterial c : cs) {
                    section.items.add(c);
                }
                sections[4] = section;
            }
        }

        HomeModule.TagSection tagSection = data.mtags;
        if (tagSection != null) {
            Tag[] tags = tagSection.tags;
            if (tags != null) {
                List<TagsView.Tag> tagsList = new ArrayList<>();
                // Null tags and tags with an empty name are dropped. For example, three tags where
                // one is null and one has an empty name give a one-entry list, which is stored as
                // a single item.
                for (int i = 0; i < tags.length; i++) {
                    Tag t = tags[i];
                    if (t == null) {
                        continue;
                    }
                    String name = t.name;
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    tagsList.add(new TagsView.Tag(t.id, name));
                }

                TextBundle section = new TextBundle();
                section.title = tagSection.name;
                section.subtitle = tagSection.description;
                section.items.add(tagsList);
                sections[2] = section;
            }
        }

        HomeModule.HotSection hotSection = data.hots;
        if (hotSection != null) {
            ProjectMaterial[] cs = hotSection.materials;
            if (cs != null) {
                // hotCount stays 0 if the hot section or its array is missing.
                hotCount = cs.length;
                TextBundle section = new TextBundle();
                section.title = hotSection.name;
                section.subtitle = hotSection.description;
                for (ProjectMaterial c : cs) {
                    section.items.add(c);
                }
                sections[6] = section;
            }
        }
        // Posted to the main thread so the adapter learns the hot count as page 1.
        ThreadUtils.runOnMain(new CountUpdater(this, hotCount));
        if (sectionAdapter != null) {
            // RefreshDone refreshes the adapter and shows the content when it runs.
            sectionAdapter.setSections(sections, new RefreshDone(this));
        }
    }

    @Override
    public void onViewClick(View v, Object data) {

    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the last one applied; for example, currentPage 2 requests page
        // 3. currentPage only moves after a non-empty page, so a failed request is retried with
        // the same number.
        fetchFeed(currentPage + 1);
    }

    @Override
    public void onSuccess(HomeModule response) {
        // Filling runs through ThreadUtils rather than inline. Its UI work comes back through
        // runOnMain and the setSections callback.
        ThreadUtils.executeSynchronized(CreationListFragment.class, new SectionsUpdater(this, response));
    }

    @Override
    public void onError(Call call, Exception e) {
        // Only a failed first load shows the full-screen error. Paging failures below only call
        // the adapter's showError.
        showError();
    }

    @Override
    public void onSuccess(CollectionGroup response, int page) {
        // FeedUpdater appends to sections[5], run through ThreadUtils.execute.
        ThreadUtils.execute(new FeedUpdater(this, response, page));
    }

    @Override
    public void onError(Call call, Exception e, int page) {
        if (sectionAdapter != null) {
            sectionAdapter.showError();
        }
    }

    @Override
    public void onSuccess(MaterialList response, int page) {
        ThreadUtils.execute(new ListUpdater(this, response, page));
    }

    @Override
    public void onHotMaterialError(Call call, Exception e, int page) {
        if (sectionAdapter != null) {
            sectionAdapter.showError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialUpdated(MaterialUpdatedEvent event) {
        // Finds the first hot item with the event's materialId and copies in its like and comment
        // counts. The list is redrawn whether or not a match was found.
        if (sections == null) {
            return;
        }
        TextBundle hotSection = sections[6];
        List<Object> items = hotSection.items;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ProjectMaterial p = (ProjectMaterial) items.get(i);
            if (event.materialId == p.materialId) {
                p.likeCount = event.likeCount;
                p.commentCount = event.commentCount;
                break;
            }
        }
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialDeleted(MaterialRef event) {
        if (sections == null) {
            return;
        }
        TextBundle hotSection = sections[6];
        List<Object> items = hotSection.items;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ProjectMaterial p = (ProjectMaterial) items.get(i);
            if (event.materialId == p.materialId) {
                // Breaking right after the removal matters: size was read before the loop, so
                // continuing would step past the end of the shortened list.
                items.remove(i);
                break;
            }
        }
        if (sectionAdapter != null) {
            // The same array goes back to the adapter, followed by ReloadUpdater's full refresh.
            sectionAdapter.setSections(sections, new ReloadUpdater(this));
        }
    }

    @Override
    public List<ProjectMaterial> getCurrentItems() {
        // Returns the live hot list, not a copy, so the refresher sees the current contents.
        TextBundle section = sections[6];
        return (List) section.items;
    }

    @Override
    public void onPageLoaded(List<ProjectMaterial> items, int page, int total) {
        // The loaded list replaces the hot section outright. total is the value PageUpdater stores
        // as currentPage.
        sectionAdapter.onScrolled(total, items.size());
        sections[6].items = (List) items;
        sectionAdapter.setSections(sections, new PageUpdater(this, total));
    }

    @Override
    public void loadItems(int page) {
        // Results go to PageLoadCallback, which feeds the refresher, rather than to ListUpdater.
        HotMaterialRequest request = new HotMaterialRequest(new PageLoadCallback(this));
        request.loadHotMaterials(1, page);
    }
}

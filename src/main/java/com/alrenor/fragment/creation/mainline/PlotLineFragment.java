/*
 * Loads one creation's plot or role line page by page and turns each loaded topic into the flat
 * item list that MainLineAdapter shows. loadData starts at page 1 behind the loading view, and the
 * adapter's load-more callback asks for the next page. PlotLineRequest calls back onSuccess or
 * onFailure with the page it loaded. The item list is kept in this fragment and grows across
 * pages; the first page also adds the banner row and swaps the loading view for the content.
 */
package com.alrenor.fragment.creation.mainline;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.logging.Logger;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.PlotLineRequest;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.Topic;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PlotLineFragment extends LoadingFragment implements PlotLineRequest.PlotLineListener, FooterAdapter.LoadMoreListener {

    /**
     * Overwritten from the arguments bundle when one exists, so PLOT is only the default when
     * there are no arguments.
     */
    private PlotLineRequest.PlotLineType plotType = PlotLineRequest.PlotLineType.PLOT;

    private View rootView;

    private RecyclerView recyclerView;

    private MainLineAdapter adapter;

    private int creationId;

    /**
     * Last page loaded successfully; it advances only in onSuccess, so a failed load-more asks for
     * the same next page again.
     */
    private int page = 1;

    private List<MainLineAdapter.MainLineItem>  items = new ArrayList();

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        loadArguments();

        if (rootView == null) {

            final Context context = getContext();

            rootView = inflater.inflate(R.layout.fragment_creation_main_line_child, null);

            recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter's type is fixed here from the arguments read just above, so
            // loadArguments must run before the first inflation.
            adapter = new MainLineAdapter(recyclerView, 10, plotType);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
        }

        return  rootView;
    }

    private void loadArguments() {

        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {

            plotType = (PlotLineRequest.PlotLineType)bundle.getSerializable("type");
            creationId = bundle.getInt("creationId", 0);
        }
    }

    @Override
    public void loadData() {
        showLoading();
        loadPage(1);
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage(page + 1);
    }

    /**
     * The parameter shadows the page field; each call creates a new request that reports back to
     * this fragment.
     */
    private void loadPage(int page) {
        new PlotLineRequest(this).loadPlotLine(plotType, creationId, page);
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onSuccess(PlotLineRequest source, int page, Topic topic) {

        int count = 0;

        if (adapter != null) {

            if (page == 1) {
                // The banner row comes only from the first page, built from the topic's banner URL
                // and name in the order ImageCellHolder reads them.
                items.add(new MainLineAdapter.MainLineItem(new String[]{topic.getBannerImageUrl(), topic.getName()}));
            }

            List<Topic.TopicCharacter>  characters = topic.getItems();
            if (characters != null) {

                count = characters.size();
                if (count > 0) {

                    // Each character adds a group row followed directly by its material rows, so
                    // children always sit right after their group in the flat list.
                    for (int i = 0; i < count; i++) {

                        Topic.TopicCharacter    character = characters.get(i);

                        MainLineAdapter.MainLineItem mainItem = new MainLineAdapter.MainLineItem(character);
                        items.add(mainItem);

                        List<ProjectMaterial> materials = character.getMaterials();
                        if (materials != null) {

                            for (int j = 0; j < materials.size(); j++) {

                                ProjectMaterial material = materials.get(j);

                                // each child keeps its sibling list so the adapter can find the last child
                                MainLineAdapter.MainLineItem childItem = new MainLineAdapter.MainLineItem(mainItem, material.setExtra(materials));
                                items.add(childItem);
                            }
                        }
                    }
                }
            }

            this.page = page;

            adapter.setItems(items);
            // Reports to the adapter's footer logic the page number and the count of characters in
            // that page, not the number of rows added.
            adapter.onScrolled(this.page, count);
        }

        if (page == 1) {
            showContent();
        }
    }

    @Override
    public void onFailure(PlotLineRequest request, Call call, Exception e, int page) {

        Logger.error(e);

        // A failure on the first page replaces the whole screen with the error view; later
        // failures only show the adapter's error state and keep the rows already loaded.
        if (page == 1) {
            showError();
        } else {
            if (adapter != null) {
                adapter.showError();
            }
        }
    }
}

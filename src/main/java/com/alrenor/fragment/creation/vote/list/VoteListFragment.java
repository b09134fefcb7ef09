/*
 * Shows a project's votes as a list loaded page by page. loadVotes posts the project id, page
 * number and page size, and VoteListLoadCallback appends each page to items, advances page and
 * shows or hides the toolbar's edit button according to the server's edit rights. The adapter's
 * load-more requests call back here to fetch the next page. The toolbar button switches the
 * adapter's delete mode through VoteListToolBarListener, and taps on the filter spinner are
 * handled by VoteListSpinnerListener.
 */
package com.alrenor.fragment.creation.vote.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import base.fragment.NavigationHelper;
import base.lib.net.HttpClient;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.model.community.VoteBrief;
import com.alrenor.model.community.VoteListData;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.SpinnerView;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

public class VoteListFragment extends LoadingFragment implements FooterAdapter.LoadMoreListener {
    /**
     * Set from the response's editRights flag; it decides whether the edit button is visible and
     * whether tapping it toggles delete mode.
     */
    boolean hasMore;
    /**
     * Current delete mode, flipped by VoteListToolBarListener and pushed into the adapter.
     */
    boolean editMode;
    ToolBar toolBar;
    private RecyclerView recyclerView;
    VoteListAdapter adapter;
    private final int pageSize = 10;
    /**
     * Next page number to request, starting at 1; the callback increments it after each non-empty
     * page, and while it is 1 the loading, empty and error states cover the whole screen.
     */
    int page = 1;
    private int projectId;
    /**
     * Accumulates every loaded page and is handed to the adapter as its backing list, so the
     * adapter's deletions also change it.
     */
    List<VoteBrief> items = new ArrayList<>();
    SpinnerView spinner;
    private ImageButton spinnerButton;
    private String[] filterNames;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArgumentsBundle();
        if (bundle != null) {
            // Without a bundle the project id stays 0.
            projectId = bundle.getInt("projectId");
        }

        View view = inflater.inflate(R.layout.fragment_creation_vote_list, null);

        toolBar = (ToolBar) view.findViewById(R.id.header_bar);
        toolBar.setTitle(R.string.creation_vote_title);
        // Shown here, then shown or hidden by each response according to editRights.
        toolBar.setRightVisible(true).setRightButtonImageRes(R.drawable.creation_vote_list_button_edit);
        toolBar.setActionListener(new VoteListToolBarListener(this));

        spinnerButton = (ImageButton) view.findViewById(R.id.btn_vote_spinner);
        spinnerButton.setOnClickListener(this);
        spinnerButton.setVisibility(View.GONE);

        spinner = (SpinnerView) view.findViewById(R.id.spinner_vote);
        spinner.setWidth(200);
        spinner.setGravity(Gravity.CENTER_HORIZONTAL);
        spinner.setBackGround(R.drawable.creation_vote_list_menu);
        // The order of these labels fixes the positions 0, 1 and 2 that VoteListSpinnerListener
        // receives.
        filterNames = new String[] {getContext().getString(R.string.creation_vote_all), getContext().getString(R.string.creation_vote_voted),
                getContext().getString(R.string.creation_vote_un_voted)};
        spinner.setData(filterNames);
        spinner.setOnItemClickListener(new VoteListSpinnerListener(this));

        recyclerView = (RecyclerView) view.findViewById(R.id.loading_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        adapter = new VoteListAdapter(recyclerView, pageSize, projectId);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void loadData() {
        loadVotes();
    }

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onLoadMoreRequested() {
        loadVotes();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == spinnerButton.getId()) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    private void loadVotes() {
        // Only the first page replaces the screen with the loading state; later pages load without
        // it.
        if (page <= 1) {
            showLoading();
        }
        HttpClient.getInstance().postMap(ApiEndpoint.GET_VOTE_LIST.getUrl(),
                new HttpClient.RequestParams().add("projectId", projectId).add("pageNum", page).add("pageSize", pageSize).getParams(),
                VoteListData.class, new VoteListLoadCallback(this));
    }

    /**
     * The bundle key must match the one createContentView reads.
     */
    public static void launch(int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        NavigationHelper.getInstance().getNavigator().startFragment(VoteListFragment.class.getName(), bundle);
    }
}

/*
 * Shows a list of message categories fetched from the server and opens the matching message list
 * when one is tapped. createContentView builds the toolbar and a RecyclerView backed by
 * MessageAdapter2, with this fragment as the adapter's click listener. loadData posts a request to
 * GET_MSG_CATA_LIST with this fragment as the callback. onResponse fills the adapter or shows the
 * empty state, and onFailure logs the error and shows the error state. A tap marks the item
 * checked and launches MessageFragment with the item's code and description.
 */
package com.alrenor.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.role.api.RoleListResponse;
import com.alrenor.fragment.role.api.StatusItem;
import com.alrenor.view.SpaceItemDecoration;
import com.alrenor.view.ToolBar;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CatalogFragment extends LoadingFragment
        implements
        ResponseCallback<RoleListResponse>, MessageAdapter2.ItemClickListener {

    private RecyclerView recyclerView;

    private MessageAdapter2 adapter;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        ToolBar toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolBar.setTitle(getString(R.string.profile_message));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, the full redraw after a tap updates rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().
                getDimensionPixelSize(R.dimen.creation_notice_space)));
        adapter = new MessageAdapter2(getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void loadData() {
        loadCatalogs();
    }

    private void loadCatalogs() {
        showLoading();
        // A plain Object with no fields is posted as the request for this catalog query.
        Object request = new Object();
        HttpClient.getInstance().postObject(ApiEndpoint.GET_MSG_CATA_LIST.getUrl(), request,
                RoleListResponse.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        showError();
    }

    @Override
    public void onResponse(Call call, Response response, RoleListResponse roleListResponse) {
        List<StatusItem> itemList = roleListResponse.list;
        // A null list and an empty list both lead to the empty state; otherwise the adapter's rows
        // are replaced.
        if (itemList != null && itemList.size() > 0) {
            showContent();
            adapter.setItems(itemList);
        } else {
            showEmpty();
        }
    }

    @Override
    public void onItemClick(StatusItem item) {
        if (item != null) {
            // Setting checked before the redraw hides the red dot, because bind shows it only
            // while checked is false.
            item.checked = true;
            adapter.notifyDataSetChanged();
            MessageFragment.launch(item.code, item.desc);
        }
    }
}

/*
 * Shows a three-column grid of role entries of one type for one role id, fetched 18 at a time. The
 * host must call setArgs, setDisplayMode and setSelectedIds before the view is created, because
 * the mode and ids go into the RoleAdapter then and loadPage reads args. RolePartCallback fills
 * the adapter and advances pageNum. Tapping an item opens its detail page, and getSelectedItems
 * exposes the adapter's selection to the host.
 */
package com.alrenor.fragment.creation.role.select;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.net.HttpClient;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.fragment.base.LoadingFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.role.RoleAdapter;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.CharacterListData;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

public class RolePartFragment extends LoadingFragment implements RoleAdapter.Listener, FooterAdapter.LoadMoreListener {
    private RecyclerView recyclerView;
    private View rootView;
    RoleAdapter partAdapter;
    private PartArgs args;
    private List<Integer> selectedIds;
    private ToolBar toolBar;
    private RoleAdapter.SelectMode displayMode;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and then returned as is, so the adapter, the loaded rows and
        // pageNum survive later createContentView calls.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_role_part, null);
            this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycler_view);

            toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
            toolBar.setVisibility(View.GONE);

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setItemAnimator(null);
            this.recyclerView.setClipToPadding(false);
            this.recyclerView.addItemDecoration(new RoleAdapter.SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.role_space)));

            // The page size of 18 matches the request's pageSize and is a multiple of 3, so a full
            // page fills whole grid rows.
            this.partAdapter = new RoleAdapter(this.recyclerView, 18, displayMode);
            this.partAdapter.setLoadMoreListener(this);
            this.partAdapter.setListener(this);

            // Ids from setSelectedIds are handed to the adapter as disabled ids.
            this.partAdapter.setDisabledIds(selectedIds);
            this.recyclerView.setAdapter(this.partAdapter);
            this.pageNum = 1;
        }

        return this.rootView;
    }

    @NonNull
    public List<CharacterInfo> getSelectedItems() {
        // Before the view exists this returns an empty list rather than null.
        List<CharacterInfo> selectedItems = partAdapter != null ? partAdapter.getSelectedItems() : new ArrayList<CharacterInfo>();
        return selectedItems;
    }

    @Override
    public void loadData() {
        // Loading waits until the adapter exists, because the response callback writes into it.
        if (this.partAdapter != null) {
            loadPage();
        }
    }

    // Pads the list with blank items so that the last grid row of three is full.
    List<CharacterInfo> padRows(List<CharacterInfo> items) {
        if (null != items && items.size() > 0) {
            // Example: 7 items leave a remainder of 1, so 2 blanks with id -1 and empty strings
            // are appended, giving 9. Nine items are left unchanged. The list passed in is
            // modified in place.
            int remainder = items.size() % 3;
            if (remainder > 0) {
                for (int i = 0; i < 3 - remainder; i++) {
                    items.add(new CharacterInfo(-1, "", ""));
                }
            }
        }
        return items;
    }

    private void loadPage() {
        // The full loading state appears only for the first page.
        if (this.pageNum <= 1) {
            showLoading();
        }

        RoleListRequest request = new RoleListRequest();
        // args must already be set; its part type selects which list the server returns.
        request.id = args.roleId;
        request.type = args.partType;
        request.pageNum = this.pageNum;
        request.pageSize = 18;

        // Each request gets a fresh callback bound to this fragment.
        HttpClient.getInstance().postObject(ApiEndpoint.GET_ROLE_PARTIPATE_LIST.getUrl(),
                request, CharacterListData.class, new RolePartCallback(this));
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    public void onItemSelected(CharacterInfo character) {
        if (character != null) {
            RoleDetailFragment2.start(character.profileId);//进入个人详情
        }
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * The next page to request, counted from 1; it is package-visible because RolePartCallback
     * reads and increments it.
     */
    int pageNum = 1;

    /**
     * An immutable pair of role id and part type. Note that the constructor takes the role id
     * first and the type second.
     */
    public static class PartArgs {
        public final int partType;
        public final int roleId;

        public PartArgs(int role, int type) {
            this.roleId = role;
            this.partType = type;
        }
    }

    public void setSelectedIds(List<Integer> disabledIds) {
        this.selectedIds = disabledIds;
    }

    public void setDisplayMode(RoleAdapter.SelectMode selectMode) {
        this.displayMode = selectMode;
    }

    public void setArgs(PartArgs args) {
        this.args = args;
    }
}

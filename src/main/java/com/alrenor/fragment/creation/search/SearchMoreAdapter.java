/*
 * List adapter with a footer for the "more" search results. Every row uses the single view type
 * fixed in the constructor: 0 gives creation rows and 1 gives role rows, using holders from
 * SearchAdapter. Rows are appended with addItems and bound through the SearchAdapter.Bindable
 * interface.
 */
package com.alrenor.fragment.creation.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.leimuliya.app.R;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreAdapter extends FooterAdapter<RecyclerView.ViewHolder> {
    private List<SearchItem> items = new ArrayList<>();
    /**
     * The view type for every row, taken from the fragment's searchType.
     */
    private int viewType;

    public SearchMoreAdapter(RecyclerView recyclerView, int pageSize, int viewTtpe) {
        super(recyclerView, pageSize);
        viewType = viewTtpe;
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder creationHolder = null;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_creation_search_creation, parent, false);
            creationHolder = new SearchAdapter.CreationHolder(view);
        } else if (1 == viewType) {
            View view = inflater.inflate(R.layout.item_creation_search_role, parent, false);
            creationHolder = new SearchAdapter.RoleHolder(view);
        }

        return creationHolder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A holder that does not implement Bindable is left unbound.
        if (holder instanceof SearchAdapter.Bindable) {
            ((SearchAdapter.Bindable) holder).bind(items.get(position));
        }
    }

    @Override
    public int getDataCount() {
        return (items == null || items.isEmpty()) ? 0 : items.size();
    }

    @Override
    public int getItemType(int position) {
        return viewType;
    }

    /**
     * Removes all rows and resets the adapter's paging state to page 0 with 0 items, then redraws.
     */
    public void showRefreshing() {
        items.clear();
        onScrolled(0, 0);
        notifyDataSetChanged();
    }

    public void addItems(List<SearchItem> list) {
        // The caller's list is copied before it is added, so later changes to that list do not
        // reach the adapter.
        items.addAll(new ArrayList<>(list));
        notifyDataSetChanged();
    }
}

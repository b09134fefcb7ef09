/*
 * Backs the role grid: it holds the loaded CharacterInfo rows in one list, inflates each row from
 * item_dc_submit into a WaterfallViewHolder and binds the row at its position. RoleListFragment
 * and RolePageCallback change the rows through setItems, appendItems and canLoadMore, each of
 * which also notifies the RecyclerView, and they read the same live list through showRefreshing.
 */
package com.alrenor.fragment.creation.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leimuliya.app.R;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.waterfall.WaterfallSpacing;
import com.alrenor.view.waterfall.WaterfallViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色列表adapter
 */
public class RoleAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Takes its Context from the recycler and adds a WaterfallSpacing decoration to it, so each
     * adapter built on a recycler adds one more decoration.
     */
    public RoleAdapter(RecyclerView recycler, int defaultPageSize) {
        super(recycler, defaultPageSize);
        context = recycler.getContext();
        recycler.addItemDecoration(new WaterfallSpacing());
    }

    private List<CharacterInfo> items = new ArrayList<>();

    public List<CharacterInfo> showRefreshing() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dc_submit, parent, false);
        return new WaterfallViewHolder<>(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        WaterfallViewHolder<CharacterInfo> viewHolder1 = (WaterfallViewHolder<CharacterInfo>) viewHolder;
        List<CharacterInfo> characters = items;
        // An empty list or a position outside the rows leaves the holder unbound instead of
        // throwing.
        if (characters == null || characters.isEmpty() || position < 0 || position >= characters.size()) {
            return;
        }
        viewHolder1.bind(characters.get(position));
    }

    @Override
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    public void setItems(List<CharacterInfo> newList) {
        items.clear();
        if (newList != null) {
            items.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<CharacterInfo> newList) {
        if (newList != null && !newList.isEmpty()) {
            // Null or empty input does nothing; otherwise new rows go after the old ones, e.g. 10
            // loaded plus 10 new reports an insert of 10 at index 10.
            int startIndex = items.size();
            items.addAll(new ArrayList<CharacterInfo>(newList));
            int addCount = newList.size();
            notifyItemRangeInserted(startIndex, addCount);
        }
    }

    public void canLoadMore() {
        // Empties the rows and calls onScrolled(0, 0) before the full redraw; reloadRoles calls
        // this before requesting page 1.
        items.clear();
        onScrolled(0, 0);
        notifyDataSetChanged();
    }
}

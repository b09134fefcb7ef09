/*
 * Backs a paged list of ProjectMaterial items on top of FooterAdapter, which is given the
 * RecyclerView and a next-page threshold. Items are appended only through addItems, cleared by
 * showRefreshing, and removed one at a time by materialId. Every item uses the same layout and a
 * WaterfallViewHolder.
 */
package com.alrenor.fragment.submit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.leimuliya.app.R;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.waterfall.ActionListener;
import com.alrenor.view.waterfall.WaterfallViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubmitAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    /**
     * Only the most recently created holder is kept, so setLoadMoreListener has no effect until
     * createItem has run at least once.
     */
    private WaterfallViewHolder holder;

    private List<ProjectMaterial> items = new ArrayList<>();

    public SubmitAdapter(RecyclerView recyclerView, int nextPageThreshold) {
        super(recyclerView, nextPageThreshold);
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_dc_submit, parent, false);
        holder = new WaterfallViewHolder(v);
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder hold, int position) {

        // A position outside the list leaves the holder unbound instead of throwing.
        if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
            return;
        }

        ((WaterfallViewHolder) hold).bind(items.get(position));
    }

    @Override
    public int getDataCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    public void showRefreshing() {
        items.clear();
        // Reports page 0 with 0 items to FooterAdapter before redrawing; SubmitCallback makes the
        // same call with the real page and size.
        onScrolled(0, 0);
        notifyDataSetChanged();
    }

    public void addItems(List<ProjectMaterial> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }

        int start = items.size();

        items.addAll(new ArrayList<>(newItems));

        // For example, holding 10 items and adding 10 new ones notifies positions 10 to 19.
        notifyItemRangeInserted(start, newItems.size());
    }

    public boolean removeItem(int materialId) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        boolean result  = false;
        for (ProjectMaterial m : items) {
            if (m.materialId == materialId) {
                // The loop breaks right after the removal, so the for-each iterator never advances
                // over the changed list. The caller must notify the change itself.
                items.remove(m);
                result = true;
                break;
            }
        }
        return result;
    }

    public void setLoadMoreListener(ActionListener listener) {
        if (holder != null) {
            holder.setListener(listener);
        }
    }
}

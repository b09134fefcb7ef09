/*
 * Feeds a RecyclerView with a list of ProjectMaterial items, optionally preceded by one header
 * view that the owner builds and passes in. When a header holder is given, position 0 is the
 * header and every material sits one position later, so getDataCount, getItemType, bindItem and
 * appendItems all shift by one through shouldShowFooter. Callers replace the list with setItems,
 * extend it with appendItems, or edit it in place with updateItem and removeItem. The last two
 * send no change notification, so the caller must refresh the view afterwards. Each constructed
 * adapter adds one WaterfallSpacing decoration to the RecyclerView.
 */
package com.alrenor.fragment.creation.material.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leimuliya.app.R;
import com.alrenor.data.MaterialUpdatedEvent;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.waterfall.WaterfallSpacing;
import com.alrenor.view.waterfall.WaterfallViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    /**
     * Backs every position after the optional header; setItems and appendItems copy elements into
     * it rather than keeping the caller's list.
     */
    private final List<ProjectMaterial> items;
    /**
     * Null means there is no header row; createItem hands back this same instance for the header
     * view type instead of inflating one.
     */
    private final MaterialHeaderHolder headerHolder;

    public MaterialAdapter(RecyclerView recyclerView, int loadWhenLeft) {
        this(recyclerView, loadWhenLeft, null);
    }

    public MaterialAdapter(RecyclerView recyclerView, int loadWhenLeft, MaterialHeaderHolder headerHolder) {
        super(recyclerView, loadWhenLeft);
        context = recyclerView.getContext();
        items = new ArrayList<>();
        WaterfallSpacing spacingDecoration = new WaterfallSpacing();
        if (headerHolder != null) {
            spacingDecoration.setIncludeEdge(true); // 边需要spacing
        }
        recyclerView.addItemDecoration(spacingDecoration);
        this.headerHolder = headerHolder;
    }

    /**
     * Returns a snapshot copy, so the caller can keep it while this list is later cleared or
     * replaced.
     */
    public List<ProjectMaterial> showRefreshing() {
        return new ArrayList<>(items);
    }

    /**
     * Empties the list and calls onScrolled with page 0 and count 0 before notifying, so
     * getDataCount drops to just the header row if there is one.
     */
    public void canLoadMore() {
        items.clear();
        onScrolled(0, 0);
        notifyDataSetChanged();
    }

    public void setItems(List<ProjectMaterial> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input does nothing and sends no notification.
     */
    public void appendItems(List<ProjectMaterial> items) {
        if (items != null && !items.isEmpty()) {
            int start = this.items.size();
            this.items.addAll(new ArrayList<>(items));
            // The inserted range starts after the header: with a header and 4 existing items, 3
            // new items are announced at positions 5 to 7.
            notifyItemRangeInserted(start + (shouldShowFooter() ? 1 : 0), items.size());
        }
    }

    /**
     * Copies the comment and like counts from the event onto the first item whose materialId
     * matches, flips that item's liked flag, and stops; no notification is sent.
     */
    public void updateItem(MaterialUpdatedEvent event) {
        final List<ProjectMaterial> list = this.items;
        for (int i = 0; i < list.size(); ++i) {
            ProjectMaterial item = list.get(i);
            if (item.materialId.intValue() == event.materialId) {
                item.commentCount = event.commentCount;
                item.likeCount = event.likeCount;
                item.liked = !item.liked;
                break;
            }
        }
    }

    /**
     * Removes only the first item with the given id and returns whether one was found; positions
     * stay stale until the caller notifies the view.
     */
    public boolean removeItem(int materialId) {
        final List<ProjectMaterial> list = this.items;
        if (list != null && !list.isEmpty()) {
            ProjectMaterial removeItem = null;
            for (ProjectMaterial item : list) {
                if (item.materialId.intValue() == materialId) {
                    removeItem = item;
                    break;
                }
            }
            if (removeItem != null) {
                list.remove(removeItem);
                return true;
            }
        }
        return false;
    }

    /**
     * Header holder supplied by the adapter's owner; bindHeader runs each time the header position
     * is bound.
     */
    public static abstract class MaterialHeaderHolder extends RecyclerView.ViewHolder {
        public MaterialHeaderHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindHeader();
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the two constants yields a null holder.
        if (viewType == TYPE_HEADER) {
            holder = headerHolder;
        } else if (viewType == TYPE_ITEM) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.item_dc_submit, parent, false);
            holder = new WaterfallViewHolder<ProjectMaterial>(viewItem);
        }
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder == headerHolder) {
            headerHolder.bindHeader();
        } else if (holder instanceof WaterfallViewHolder<?>) {
            // Adapter positions count the header, so with a header present position 1 maps to
            // index 0 of items.
            if (shouldShowFooter()) {
                position--;
            }
            @SuppressWarnings("unchecked")
            WaterfallViewHolder<ProjectMaterial> right = (WaterfallViewHolder<ProjectMaterial>) holder;
            final List<ProjectMaterial> list = this.items;
            // An out-of-range position leaves the holder unbound instead of throwing.
            if (list != null && !list.isEmpty() && position >= 0 && position < list.size()) {
                ProjectMaterial item = list.get(position);
                right.bind(item);
            }
        }
    }

    /**
     * Returns whether a header holder exists; getDataCount, getItemType, bindItem and appendItems
     * use it to reserve position 0.
     */
    public boolean shouldShowFooter() {
        return headerHolder != null;
    }

    @Override
    public int getDataCount() {
        final List<ProjectMaterial> list = this.items;
        // Items plus one for the header, e.g. 10 items with a header give 11.
        return (list == null ? 0 : list.size()) + (shouldShowFooter() ? 1 : 0);
    }

    @Override
    public int getItemType(int position) {
        // Only position 0, and only when a header exists, gets the header type.
        if (position == 0 && shouldShowFooter()) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }
}

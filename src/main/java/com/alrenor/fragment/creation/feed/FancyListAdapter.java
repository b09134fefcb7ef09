/*
 * Lists collection items as cover-and-title cards inside a FooterAdapter and grows as pages are
 * appended. Each FancyViewHolder is an inner class that reads the adapter's items list by position
 * at bind time. The title carries its item as a tag, so a tap opens CollectionDetailFragment.
 * showRefreshing empties the list and resets paging; addItems appends to it.
 */
package com.alrenor.fragment.creation.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.fragment.creation.feed.topic.CollectionDetailFragment;
import com.alrenor.model.community.CollectionGroup;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class FancyListAdapter extends FooterAdapter {

    /**
     * Owned by this adapter. addItems appends a copy of the caller's list, so later changes to
     * that list don't reach this one.
     */
    private List<CollectionGroup.CollectionItem> items = new ArrayList<>();

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItem only returns FancyViewHolder.
        bindViewHolder((FancyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public FancyListAdapter(RecyclerView recyclerView, int numberPerPage) {
        super(recyclerView, numberPerPage);
    }

    public FancyViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_chunibyo_fancy_list_cell, parent, false);
        return new FancyViewHolder(view);
    }

    public void bindViewHolder(FancyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getDataCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    public void showRefreshing() {
        items.clear();
        // Clears the list and resets paging to page 0 with no items, then redraws.
        onScrolled(0, 0);
        notifyDataSetChanged();
    }

    public void addItems(List<CollectionGroup.CollectionItem> data) {
        items.addAll(new ArrayList<>(data));
        notifyDataSetChanged();
    }

    public class FancyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final PlaceHolderImageView cover;
        private final TextView title;

        public FancyViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            cover = (PlaceHolderImageView) view.findViewById(R.id.icon_img);
            title = (TextView) view.findViewById(R.id.title);
            // The cover height is half the screen width, set once when the holder is created.
            cover.getLayoutParams().height = DeviceUtils.getScreenWidth(context) / 2;
            // Only the title listens for taps, not the whole card.
            title.setOnClickListener(this);
        }

        public void bind(int position) {
            if (items == null) {
                return;
            }
            // An out-of-range position leaves the holder as it was last bound.
            if (position < 0 || position >= items.size()) {
                return;
            }
            CollectionGroup.CollectionItem item = items.get(position);
            ImageLoader.loadAdaptiveCenterCrop(item.coverImgUrl, cover);
            title.setText(item.name == null ? "" : item.name);
            title.setTag(item);
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof CollectionGroup.CollectionItem) {
                CollectionGroup.CollectionItem data = (CollectionGroup.CollectionItem) tag;
                Integer id = data.id;
                // The id is an Integer that may be null; when it is, the tap does nothing.
                if (id != null) {
                    CollectionDetailFragment.launch(id);
                }
            }
        }
    }
}

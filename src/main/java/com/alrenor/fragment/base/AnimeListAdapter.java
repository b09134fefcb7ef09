/*
 * Backs a RecyclerView list of ProjectInfo items on top of FooterAdapter, which creates and binds
 * rows through createItem, bindItem and getDataCount. ListFragment appends each fetched page with
 * addItems, and showRefreshing empties the list; every change calls notifyDataSetChanged. Each row
 * is an AnimeViewHolder that reads its item from items at bind time and stores that item as the
 * row's tag. HolderClickListener hands the tag to the listener set with setItemClickListener. Rank
 * mode adds a 1-based position label to each row.
 */
package com.alrenor.fragment.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.util.glide.ImageLoader;
import com.leimuliya.app.R;
import com.alrenor.model.community.ProjectInfo;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.StarsView;

import java.util.ArrayList;
import java.util.List;

public class AnimeListAdapter extends FooterAdapter {

    /**
     * The only list rows are read from; addItems appends to it and showRefreshing clears it.
     */
    private List<ProjectInfo> items = new ArrayList<>();
    private boolean rankMode;
    /**
     * Package-private so HolderClickListener can read it at click time; while it is null, taps do
     * nothing.
     */
    OnViewClickListener listener2;

    public AnimeListAdapter(RecyclerView recyclerView, int pageSize) {
        super(recyclerView, pageSize);
    }

    public void setItemClickListener(OnViewClickListener listener) {
        this.listener2 = listener;
    }

    public void setRankMode(boolean rankMode) {
        this.rankMode = rankMode;
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AnimeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_list_item, parent, false);
        return new AnimeViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AnimeViewHolder) holder, position);
    }

    public void bindHolder(AnimeViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemType(int position) {
        // Every data row shares view type 0, so one holder class serves all of them.
        return 0;
    }

    @Override
    public int getDataCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    public void showRefreshing() {
        // Emptying the list means the next addItems starts again from an empty list;
        // notifyDataSetChanged then redraws with no rows.
        items.clear();
        onScrolled(0, 0);
        notifyDataSetChanged();
    }

    public void addItems(List<ProjectInfo> data) {
        // The input is copied before appending, so later changes to the caller's list do not
        // change the rows; a null list throws here.
        items.addAll(new ArrayList<>(data));
        notifyDataSetChanged();
    }


    public class AnimeViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivImage;
        public TextView tvName;
        public StarsView stars;
        public TextView tvStars;
        public TextView tvRegionAuthor;
        public TextView tvPublish;
        public TextView tvContent;
        public TextView tvRank;

        public AnimeViewHolder(View itemView) {
            super(itemView);

            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            stars = (StarsView) itemView.findViewById(R.id.stars);
            tvStars = (TextView) itemView.findViewById(R.id.tv_stars);
            tvRegionAuthor = (TextView) itemView.findViewById(R.id.tv_region_author);
            tvPublish = (TextView) itemView.findViewById(R.id.tv_publish);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvRank = (TextView) itemView.findViewById(R.id.tv_rank);

            itemView.setOnClickListener(new HolderClickListener(this, AnimeListAdapter.this, itemView));
        }

        public void bind(int position) {
            // An out-of-range position or a null item returns early, so the holder keeps whatever
            // views it showed before.
            if (items == null || items.isEmpty() || position < 0 || position >= items.size()) return;
            ProjectInfo item = items.get(position);
            if (item == null) return;

            ImageLoader.loadAdaptiveRounded(item.coverImageUrl, ivImage);
            tvName.setText(item.name);
            stars.setValue(item.stars);
            tvStars.setText(item.stars.toString());
            tvRegionAuthor.setText(item.region + ":" + item.getAuthorNames());
            tvPublish.setText(tvPublish.getResources().getString(R.string.anime_update_count, item.chapterCount));
            tvContent.setText(item.review);

            if (rankMode) {
                tvRank.setVisibility(View.VISIBLE);
                // Position is 0-based, so the first row passes 1 to rank_index and the tenth
                // passes 10.
                tvRank.setText(tvPublish.getResources().getString(R.string.rank_index, position + 1));
            }

            // HolderClickListener reads this tag as the click data, which AnimeItemClickListener
            // casts back to ProjectInfo.
            itemView.setTag(item);
        }
    }
}

/*
 * Shows an array of ProjectBrief entries as icon-and-title rows inside a FooterAdapter. setItems
 * swaps in the whole array and refreshes the list. bindItem passes the entry at a position to any
 * holder that implements ActivityItemBinder. ActivityViewHolder stores that entry as the row's
 * tag, so a tap can open TopicDetailFragment for its id and record a tracking event.
 */
package com.alrenor.fragment.creation.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.logging.Logger;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.fragment.creation.feed.topic.TopicDetailFragment;
import com.alrenor.model.community.ProjectBrief;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.FooterAdapter;

public class ActivityListAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty array, so getDataCount returns 0 before setItems is called.
     */
    private ProjectBrief[] items = new ProjectBrief[0];

    public ActivityListAdapter(RecyclerView recyclerView, int numberPerPage) {
        super(recyclerView, numberPerPage);
        // Reports page 0 with 0 items right away, which matches the empty starting array.
        onScrolled(0, 0);
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return new ActivityViewHolder(inflater.inflate(
                R.layout.fragment_chunibyo_cell_item_activity, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // With an empty array, or with a position outside it, nothing is bound and the holder
        // keeps its old content.
        if (items == null || items.length == 0) {
            return;
        }
        if (position < 0 || position >= items.length) {
            return;
        }
        // Holders that don't implement ActivityItemBinder are left as they are.
        if (holder instanceof ActivityItemBinder) {
            ((ActivityItemBinder) holder).bind(items[position]);
        }
    }

    @Override
    public int getDataCount() {
        return items.length;
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    public void setItems(ProjectBrief[] brief) {
        items = brief;
        notifyDataSetChanged();
    }

    static public class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ActivityItemBinder {
        private final ImageView icon;
        private final TextView title;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon_img);
            title = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(ProjectBrief brief) {
            ImageLoader.loadAdaptiveRounded(brief.imageUrl, icon);
            title.setText(brief.name != null ? brief.name : "");
            // The tag carries the entry to onClick, because the holder keeps no other reference to
            // it.
            itemView.setTag(brief);
        }

        @Override
        public void onClick(View v) {
            // A row that was never bound has no tag, so brief is null and the tap does nothing.
            ProjectBrief brief = (ProjectBrief) v.getTag();
            if (brief != null) {
                int id = brief.id;
                TopicDetailFragment.launch(id);
                Logger.debug("id=" + id);
                StatTracker.getInstance().track(
                        "btn_activities",
                        "lmlyqhy_zeq_hd",
                        String.valueOf(id));
            }
        }
    }

    public interface ActivityItemBinder {
        void bind(ProjectBrief brief);
    }
}

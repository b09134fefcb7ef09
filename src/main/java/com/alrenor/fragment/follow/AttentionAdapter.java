/*
 * Backs a vertical list of users. The fragment pushes pages of UserItem in, the FooterAdapter base
 * asks for the data count and calls createItem and bindItem, and each AttentionViewHolder fills
 * avatar, name, update tips and tag chips. Row clicks go through AttentionClickListener to this
 * adapter's listener. addItems appends without notifying, so the caller must call
 * notifyDataSetChanged afterwards, while setItems and canLoadMore redraw on their own.
 */
package com.alrenor.fragment.follow;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lib.util.glide.ImageLoader;

import com.google.android.flexbox.FlexboxLayout;
import com.leimuliya.app.R;
import com.alrenor.fragment.follow2.UserItem;
import com.alrenor.model.community.Tag;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    /**
     * Owned list that is never reassigned; setItems and addItems copy incoming elements into it.
     */
    private final List<UserItem> items = new ArrayList();
    AttentionAdapter.OnItemClickListener listener;

    public AttentionAdapter(RecyclerView recyclerView, int visibleThreshold) {
        super(recyclerView, visibleThreshold);
    }

    public void setListener(OnItemClickListener l) {
        this.listener = l;
    }
    /**
     * Returns a snapshot copy, so the caller can read or change it without touching the rows on
     * screen.
     */
    public List<UserItem> showRefreshing() {
       return  new ArrayList(items);
    }
    public void setItems(List<UserItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Empties the list, passes 0 and 0 to the base class's onScrolled, then redraws; the fragment
     * calls this on refresh before asking for page 1 again.
     */
    public void canLoadMore() {
        items.clear();
        onScrolled(0, 0);
        this.notifyDataSetChanged();
    }
    public void addItems(List<UserItem> newItems) {
        List temp = new ArrayList(newItems);
        items.addAll(temp);
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return new AttentionViewHolder(inflater.inflate(R.layout.item_attention, parent, false));
    }

    @Override
    public int getItemType(int position) {
        // Every row uses one view type, so createItem ignores viewType.
        return 0;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A position outside the list binds nothing instead of throwing.
        if (null != items && !items.isEmpty()) {
            if (position >= 0 && position < items.size() && holder instanceof AttentionViewHolder) {
                ((AttentionViewHolder) holder).bind(items.get(position));
            }
        }
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(UserItem item);
    }

    public class AttentionViewHolder extends RecyclerView.ViewHolder {

        // enclosing adapter, read by the click listener
        final AttentionAdapter outer = AttentionAdapter.this;

        private ImageView avatarView;
        private TextView nameView;
        private TextView descView;
        private LinearLayout itemLayout;
        private FlexboxLayout tagsLayout;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.ia_avatar_iv);
            nameView = (TextView) itemView.findViewById(R.id.ia_name_tv);
            descView = (TextView) itemView.findViewById(R.id.ia_des_tv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ia_item_ll);
            tagsLayout = (FlexboxLayout) itemView.findViewById(R.id.ia_tags);
        }

        public void bind(UserItem item) {
            ImageLoader.loadAdaptiveCircle(item.avatarUrl, avatarView);
            // Falls back to the profile_name_none string when the nickname is null or empty.
            nameView.setText(TextUtils.isEmpty(item.nickName) ?
                    itemView.getContext().getString(R.string.profile_name_none) : item.nickName);
            descView.setText(item.updateTips);
            // With no update tips the description is GONE, so it takes no space in the row.
            if (TextUtils.isEmpty(item.updateTips)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
            }

            bindTags(item.tags);

            
            // The click handler is attached only if a listener was set before binding; nothing
            // here clears an earlier handler.
            if (listener != null) {
                itemLayout.setOnClickListener(new AttentionClickListener(this, item));
            }
        }

        private void bindTags(List<Tag> tags) {
            // Holders are recycled, so the previous user's chips are removed before new ones are
            // added.
            tagsLayout.removeAllViews();
            // inflater comes from the FooterAdapter base class; with no tags the chip area stays
            // empty.
            if (inflater == null || tags == null || tags.isEmpty()) {
                return;
            }

            for (int idx = 0; idx < tags.size(); idx++) {
                Tag tag = tags.get(idx);
                // Null tags and tags with an empty name are skipped, so four tags with one blank
                // name give three chips.
                if (tag == null || TextUtils.isEmpty(tag.name)) {
                    continue;
                }

                TextView tagView = (TextView) inflater.inflate(
                        R.layout.view_user_tag, tagsLayout, false);
                tagView.setText(tag.name);
                tagsLayout.addView(tagView);
            }
        }


    }
}

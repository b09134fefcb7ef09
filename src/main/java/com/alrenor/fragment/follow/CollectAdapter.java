/*
 * Feeds a grid of favorites: onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindViewHolder, and each CollectViewHolder fills title, chapter count,
 * cover and red dot. Cover clicks go through CollectOpenListener and select-icon clicks through
 * CollectCancelListener, both to the listener held here.
 */
package com.alrenor.fragment.follow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.fragment.follow2.SubscribeItem;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter {

    CollectAdapter.OnCollectActionListener listener;
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Starts as the list passed to the constructor, which is the fragment's own list, and is
     * replaced by a copy in setItems.
     */
    private List<SubscribeItem> items;

    public CollectAdapter(Context context, List<SubscribeItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    public void setListener(OnCollectActionListener l) {
        this.listener = l;
    }

    public void setItems(List<SubscribeItem> newItems)  {
        // Copies newItems, so after this call the fragment's list and the adapter's list are
        // separate objects.
        items = new ArrayList(newItems);
        if(items != null){
            this.notifyDataSetChanged();
        }
    }

    public CollectViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CollectViewHolder(inflater.inflate(R.layout.item_collect, parent, false));
    }


    public void bindViewHolder(CollectViewHolder holder, int position) {
        if (null != items && !items.isEmpty()) {
            // Out-of-range positions bind nothing.
            if (position >= 0 && position < items.size()) {
                holder.bind(items.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CollectViewHolder.
        bindViewHolder((CollectViewHolder) holder, position);
    }

    public interface OnCollectActionListener {

        void onItemClick(SubscribeItem item);

        void onCancelClick(SubscribeItem item);
    }

    public class CollectViewHolder extends RecyclerView.ViewHolder {

        // enclosing adapter, read by the click listeners
        final CollectAdapter outer = CollectAdapter.this;

        private TextView countView;
        public TextView titleView;
        public ImageView coverView;
        public ImageView selectView;
        public ImageView redDotView;


        public CollectViewHolder(View itemView) {

            super(itemView);

            titleView = itemView.findViewById(R.id.ic_tv);
            countView = itemView.findViewById(R.id.ic_tv_no);
            coverView = itemView.findViewById(R.id.ic_iv);
            selectView = itemView.findViewById(R.id.ic_select);
            redDotView = itemView.findViewById(R.id.ic_red);

        }

        public void bind(SubscribeItem item) {
            // A missing name sets an empty title, so a recycled holder doesn't keep the previous
            // title.
            titleView.setText(TextUtils.isEmpty(item.animeName) ? "" : item.animeName);

            // With pendingCount 0 the label is the collect_cell_tips string followed by the total,
            // e.g. "/20话" after it for total 20; otherwise both numbers show, e.g. pendingCount 3
            // and total 20 give "3话/20话". CollectFragment sets pendingCount from BrowseRecord.
            if (item.pendingCount == 0) {
                countView.setText(context.getString(R.string.collect_cell_tips) + "/"+item.totalChapter+"话");
            } else {
                countView.setText(item.pendingCount+"话" + "/"+item.totalChapter+"话");
            }
            ImageLoader.loadAdaptiveCenterCrop(item.coverImg, coverView);
            redDotView.setVisibility(item.needRed ? View.VISIBLE : View.GONE);

            // Listeners attach only if one was set before binding; each bind makes new ones that
            // capture the current item.
            if(listener != null){
                coverView.setOnClickListener(new CollectOpenListener(this, item));
                selectView.setOnClickListener(new CollectCancelListener(this, item));
            }
            // The item is also stored as the row view's tag.
            itemView.setTag(item);
        }
    }
}

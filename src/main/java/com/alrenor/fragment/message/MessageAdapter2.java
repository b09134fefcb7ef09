/*
 * RecyclerView adapter that keeps its own list of StatusItem rows and draws each one as an icon
 * and a text with an optional red dot. setItems replaces the whole list and redraws it. Each view
 * holder remembers the item it last bound, so its click handler can pass that item to the
 * registered ItemClickListener.
 */
package com.alrenor.fragment.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.fragment.role.api.StatusItem;
import com.alrenor.view.RedTipsTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter2 extends RecyclerView.Adapter<MessageAdapter2.MessageViewHolder> {

    public interface ItemClickListener {

        void onItemClick(StatusItem item);

    }

    /**
     * setItems copies references into this list, so later changes to the caller's list leave the
     * rows alone. The StatusItem objects are shared, so flags set on them show up in the rows.
     */
    private final List<StatusItem> items = new ArrayList<>();

    private final LayoutInflater inflater;

    private ItemClickListener listener;

    public MessageAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<StatusItem> list) {
        // Clearing before the null check means setItems(null) empties the list.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(R.layout.item_msg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final List<StatusItem> list = items;
        // A position outside the current list is skipped instead of throwing.
        if (position >= 0 && position < list.size()) {
            holder.bind(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ImageView iconView;

        private RedTipsTextView tipsView;

        private StatusItem item;

        public MessageViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iml_iv);
            tipsView = (RedTipsTextView) itemView.findViewById(R.id.iml_tv);
            itemView.setOnClickListener(this);
        }

        public void bind(StatusItem item) {
            this.item = item;
            if (item != null) {
                tipsView.setText(item.desc);
                // The dot shows only when the red count is positive and the item is unchecked. For
                // example, red = 3 with checked false shows it, and the same item after a tap does
                // not.
                if (item.red > 0 && !item.checked) {
                    tipsView.setShowDot(true);
                } else {
                    tipsView.setShowDot(false);
                }
                ImageLoader.loadAdaptiveCircle(item.icon, iconView);
            }
        }

        @Override
        public void onClick(View v) {
            // Copying to locals keeps the checks and the call on the same values. Clicks before
            // any bind or before setListener do nothing.
            final StatusItem data = item;
            final ItemClickListener l = listener;
            if (data != null && l != null) {
                l.onItemClick(data);
            }
        }
    }

}

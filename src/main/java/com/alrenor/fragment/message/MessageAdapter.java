/*
 * Holds inbox rows in its own list and shows them through FooterAdapter's hooks: getDataCount
 * gives the row count, getItemType picks a message or notice layout, createItem inflates it and
 * bindItem fills it. Rows arrive page by page through addItems and are cleared by canLoadMore.
 * Taps on message rows are forwarded, together with the row's item, to a MessageListener.
 */
package com.alrenor.fragment.message;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.fragment.profile.message.api.MessageListItem;
import com.alrenor.fragment.role.api.InboxResponse;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged inbox list built on FooterAdapter: message rows (view type 0) and notice rows (type 1).
 * A message whose opRel is unset still waits for an answer and shows agree / disagree buttons;
 * opRel 1 is agreed, 2 refused.
 */
public class MessageAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    /**
     * These two values are the only view types that getItemType returns and createItem checks.
     */
    private static final int TYPE_MESSAGE = 0;

    private static final int TYPE_NOTICE = 1;

    /**
     * Owned by the adapter; outside code only ever sees copies from showRefreshing.
     */
    private final List<MessageListItem> items = new ArrayList<>();

    /**
     * Read when a row is tapped, not when it is bound, so a listener set later also serves rows
     * already on screen.
     */
    MessageListener listener;

    public MessageAdapter(RecyclerView recyclerView, int visibleThreshold) {
        super(recyclerView, visibleThreshold);
    }

    public void setListener(MessageListener l) {
        this.listener = l;
    }

    /**
     * Returns a copy of the rows; the items in it are the adapter's own.
     */
    public List<MessageListItem> showRefreshing() {
        // Adding to or removing from the returned list leaves the adapter's rows untouched.
        return new ArrayList<>(items);
    }

    /**
     * Empties the list for a reload and passes zero counts to onScrolled before redrawing.
     */
    public void canLoadMore() {
        items.clear();
        onScrolled(0, 0);
        notifyDataSetChanged();
    }

    public void addItems(List<MessageListItem> newItems) {
        // New rows go after the existing ones, so pages pile up until canLoadMore empties the
        // list.
        items.addAll(new ArrayList<>(newItems));
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        // Anything that is not Notice, including a null type, maps to the message layout.
        return items.get(position).type == MessageListItem.ItemType.Notice ? TYPE_NOTICE : TYPE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the message layout; inflater is inherited.
        if (viewType == TYPE_NOTICE) {
            return new NoticeViewHolder(inflater.inflate(R.layout.item_msg_notice, parent, false));
        }
        return new MessageViewHolder(inflater.inflate(R.layout.item_msg_message, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Positions outside the data range return without binding anything.
        if (position < 0 || position >= items.size()) {
            return;
        }
        MessageListItem item = items.get(position);
        // A holder whose class does not match the item, or an item missing its payload, is left
        // showing its previous content.
        if (holder instanceof MessageViewHolder && item.message != null) {
            ((MessageViewHolder) holder).bind(item);
        } else if (holder instanceof NoticeViewHolder && item.notice != null) {
            ((NoticeViewHolder) holder).bind(item.notice);
        }
    }

    /**
     * Each callback receives the whole list item of the tapped row.
     */
    public interface MessageListener {
        void onUserClick(MessageListItem item);

        void onContentClick(MessageListItem item);

        void onAgreeClick(MessageListItem item);

        void onDisagreeClick(MessageListItem item);
    }

    /**
     * Sender avatar and name, title, content, related cover, and the answer buttons or result.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView timeView;
        private final TextView titleView;
        private final TextView contentView;
        private final ImageView coverView;
        private final View contentArea;
        private final View agreeButton;
        private final View disagreeButton;
        private final TextView resultView;

        /**
         * Set on every bind so that clicks report the row currently shown, since holders are
         * reused.
         */
        private MessageListItem item;

        MessageViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.msg_avatar);
            nameView = (TextView) itemView.findViewById(R.id.msg_name);
            timeView = (TextView) itemView.findViewById(R.id.msg_time);
            titleView = (TextView) itemView.findViewById(R.id.msg_title);
            contentView = (TextView) itemView.findViewById(R.id.msg_content);
            coverView = (ImageView) itemView.findViewById(R.id.msg_cover);
            contentArea = itemView.findViewById(R.id.msg_content_area);
            agreeButton = itemView.findViewById(R.id.msg_agree);
            disagreeButton = itemView.findViewById(R.id.msg_disagree);
            resultView = (TextView) itemView.findViewById(R.id.msg_result);
            // Listeners are attached once here, and the avatar and the name share one callback.
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            contentArea.setOnClickListener(this);
            agreeButton.setOnClickListener(this);
            disagreeButton.setOnClickListener(this);
        }

        void bind(MessageListItem item) {
            this.item = item;
            InboxResponse.MessageItem message = item.message;
            ImageLoader.loadAdaptiveCircle(message.senderAvatar, avatarView);
            nameView.setText(message.senderName);
            timeView.setText(message.publishTime);
            titleView.setText(message.title);
            // An empty title hides the view so that it leaves no gap.
            titleView.setVisibility(TextUtils.isEmpty(message.title) ? View.GONE : View.VISIBLE);
            contentView.setText(message.content);
            if (TextUtils.isEmpty(message.relCoverImage)) {
                coverView.setVisibility(View.GONE);
            } else {
                coverView.setVisibility(View.VISIBLE);
                ImageLoader.loadAdaptiveCenterCrop(message.relCoverImage, coverView);
            }
            // A null opRel counts as 0, meaning no answer yet.
            int opRel = message.opRel == null ? 0 : message.opRel;
            // Only messages that ask for an answer (opType set) get the buttons.
            boolean pending = message.opType != null && message.opType > 0 && opRel == 0;
            // For example, opType 3 with opRel null shows both buttons and hides the result; once
            // opRel becomes 1, the buttons hide and the agreed text shows.
            agreeButton.setVisibility(pending ? View.VISIBLE : View.GONE);
            disagreeButton.setVisibility(pending ? View.VISIBLE : View.GONE);
            if (opRel == 1) {
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(R.string.msg_agreed);
            } else if (opRel == 2) {
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(R.string.msg_disagreed);
            } else {
                // Any other opRel, such as 0 or 3, hides the result; with opRel 3, neither the
                // buttons nor the result are shown.
                resultView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps before the first bind, or while no listener is set, are ignored.
            if (listener == null || item == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.msg_avatar || id == R.id.msg_name) {
                listener.onUserClick(item);
            } else if (id == R.id.msg_content_area) {
                listener.onContentClick(item);
            } else if (id == R.id.msg_agree) {
                listener.onAgreeClick(item);
            } else if (id == R.id.msg_disagree) {
                listener.onDisagreeClick(item);
            }
        }
    }

    /**
     * A system notice: title, content and publish time.
     */
    static class NoticeViewHolder extends RecyclerView.ViewHolder {

        /**
         * The notice holder is static and sets no click listeners, so notice rows do not react to
         * taps.
         */
        private final TextView titleView;
        private final TextView contentView;
        private final TextView timeView;

        NoticeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.notice_title);
            contentView = (TextView) itemView.findViewById(R.id.notice_content);
            timeView = (TextView) itemView.findViewById(R.id.notice_time);
        }

        void bind(InboxResponse.NoticeItem notice) {
            // Fields are set as given; unlike the message title, no empty check hides any of them.
            titleView.setText(notice.title);
            contentView.setText(notice.content);
            timeView.setText(notice.publishTime);
        }
    }
}

/*
 * Binds vote summaries into rows of a paged FooterAdapter list and handles row taps. Tapping a row
 * opens VoteDetailFragment for its vote, and in delete mode a row's delete button sends a delete
 * request with this adapter as the listener. Only one delete can be in flight: the tapped position
 * is remembered and removed from the list when the server reports success. The items list is the
 * same object the fragment appends pages to, so a removal here also changes the fragment's list.
 */
package com.alrenor.fragment.creation.vote.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lib.logging.Logger;

import com.leimuliya.app.R;
import com.alrenor.fragment.creation.vote.detail.VoteDetailFragment;
import com.alrenor.model.DelProjectVoteRequest;
import com.alrenor.model.community.OperationResult;
import com.alrenor.model.community.PeriodType;
import com.alrenor.model.community.VoteBrief;
import com.alrenor.model.community.VoteStatus;
import com.alrenor.view.FooterAdapter;

import java.util.List;

import okhttp3.Call;

public class VoteListAdapter extends FooterAdapter<RecyclerView.ViewHolder> implements DelProjectVoteRequest.DelProjectVoteListener {
    /**
     * Not copied: setItems keeps the caller's list, which VoteListLoadCallback passes in as the
     * fragment's own growing list.
     */
    private List<VoteBrief> items;
    private int projectId;
    /**
     * Set by setDeleteMode; even then only rows whose vote has not started get a delete button.
     */
    private boolean showDeleteButton;
    /**
     * Position captured when the delete request is sent; onSuccess removes this index.
     */
    private int deletingPosition;
    /**
     * Blocks further delete taps until onSuccess or onFailure clears it.
     */
    private boolean deleting;
    private Context context;

    class VoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        private ImageView typeIcon;
        private ImageView statusIcon;
        private TextView titleText;
        private TextView dateText;
        private ImageButton deleteButton;
        private LinearLayout container;

        public VoteViewHolder(View view) {
            super(view);
            context = view.getContext();
            typeIcon = (ImageView) view.findViewById(R.id.iv_vote_type);
            statusIcon = (ImageView) view.findViewById(R.id.iv_vote_status);
            titleText = (TextView) view.findViewById(R.id.tv_vote_content);
            dateText = (TextView) view.findViewById(R.id.tv_vote_date);
            deleteButton = (ImageButton) view.findViewById(R.id.btn_vote_del);
            container = (LinearLayout) view.findViewById(R.id.vote_container);
            view.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        public void bind(int position) {
            // A position outside the data leaves the row as it was.
            if (items != null && position >=0 && position < items.size()) {
                VoteBrief voteBrief = items.get(position);
                titleText.setText(voteBrief.title);
                // The format string receives the start time, then the end time.
                dateText.setText(String.format(context.getString(R.string.creation_vote_list_date),
                        voteBrief.startTime, voteBrief.endTime));
                // MainLine and Daily get their own icons; every other period type uses the
                // off-site icon.
                if (voteBrief.getPeriodType() == PeriodType.MainLine) {
                    typeIcon.setImageResource(R.drawable.creation_vote_list_mainline);
                } else if (voteBrief.getPeriodType() == PeriodType.Daily) {
                    typeIcon.setImageResource(R.drawable.creation_vote_list_daily);
                } else {
                    typeIcon.setImageResource(R.drawable.creation_vote_list_off_site);
                }
                if (voteBrief.getVoteStatus() == VoteStatus.UnStart) {
                    statusIcon.setImageResource(R.drawable.creation_vote_list_label_unstart);
                } else if (voteBrief.getVoteStatus() == VoteStatus.UnderWay) {
                    statusIcon.setImageResource(R.drawable.creation_vote_list_label_underway);
                } else if (voteBrief.getVoteStatus() == VoteStatus.Finished) {
                    statusIcon.setImageResource(R.drawable.creation_vote_list_label_finished);
                }
                // The tags carry the position and the vote to onClick, which reads them back
                // instead of asking for the adapter position.
                deleteButton.setTag(position);
                itemView.setTag(voteBrief);
                // Delete mode swaps the icons for the delete button only on votes that have not
                // started; INVISIBLE keeps the status icon's space, while GONE frees the type
                // icon's.
                if (showDeleteButton && voteBrief.getVoteStatus() == VoteStatus.UnStart) {
                    statusIcon.setVisibility(View.INVISIBLE);
                    typeIcon.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.VISIBLE);
                    typeIcon.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The whole row and its delete button share this listener and are told apart by view
            // id.
            if (view.getId() == itemView.getId()) {
                VoteBrief voteBrief = (VoteBrief) itemView.getTag();
                VoteDetailFragment.launch(projectId, voteBrief.voteId);
            } else if (view.getId() == deleteButton.getId()) {
                int position = (Integer) view.getTag();
                // A second tap while a delete is pending is ignored.
                if (!deleting) {
                    deleting = true;
                    deletingPosition = position;
                    new DelProjectVoteRequest(VoteListAdapter.this).deleteProjectVote(projectId, items.get(position).voteId);
                }
            }
        }
    }

    /**
     * pageSize goes to FooterAdapter; projectId is sent with detail launches and delete requests.
     */
    public VoteListAdapter(RecyclerView recyclerView, int pageSize, int projectId) {
        super(recyclerView, pageSize);

        this.projectId = projectId;
        this.context = recyclerView.getContext();
    }

    public void setDeleteMode(boolean isDeleteMode) {
        showDeleteButton = isDeleteMode;
        // A full rebind lets every visible row recheck whether it shows a delete button.
        notifyDataSetChanged();
    }

    public void setItems(List<VoteBrief> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int itemType) {
        return new VoteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_creation_vote_list, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoteViewHolder) {
            ((VoteViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemType(int position) {
        // Every data row uses the same view type.
        return 0;
    }

    /**
     * The flag is cleared whatever the result; the row is removed only when result.result is true,
     * e.g. deleting position 2 of 5 leaves 4 items and shifts the later rows up.
     */
    @Override
    public void onSuccess(OperationResult result) {
        deleting = false;
        if (result.result) {
            items.remove(deletingPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        // Clearing the flag lets the user try the delete again; nothing else changes.
        deleting = false;
    }
}

/*
 * Lists role score rankings page by page on top of FooterAdapter and lets the owner adjust scores
 * in place. Each CharacterInfo carries totalScore, the stored score, and rank, the working value
 * shown and changed by the plus and minus buttons. A row is edited whenever the two disagree. The
 * fragment toggles edit mode through setEditable, reverts with canLoadMore, and reads a snapshot
 * from shouldShowFooter to find the rows to submit.
 */
package com.alrenor.fragment.creation.role;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.account.model.UserProfile;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.TouchHitView;

import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoleScoreRankingAdapter
        extends FooterAdapter {
    /**
     * Grows as pages arrive through addItems; no method in this class removes entries.
     */
    private final List<CharacterInfo> items;
    private final LayoutInflater inflater3;
    /**
     * Edit mode; bind reads it to show or hide the score buttons on each row.
     */
    private boolean editable;

    public RoleScoreRankingAdapter(RecyclerView recyclerView, int pageSize) {
        super(recyclerView, pageSize);

        items = new ArrayList<>();
        inflater3 = LayoutInflater.from(recyclerView.getContext());
    }

    /**
     * Returns the edit-mode flag, which the fragment uses to decide whether back must ask before
     * discarding edits.
     */
    public boolean showRefreshing() {
        return editable;
    }

    public void setEditable(boolean b) {
        // Rows are redrawn only on an actual change, so repeated calls with the same value do
        // nothing.
        if (editable != b) {
            editable = b;
            notifyDataSetChanged();
        }
    }

    // Reverts unsaved score edits to the stored totals.
    public void canLoadMore() {
        boolean changed = false;

        // Each row whose rank differs gets totalScore back. One refresh covers all such rows, and
        // none happens when nothing was edited.
        for (CharacterInfo item : items) {
            if (item.rank != item.totalScore) {
                item.rank = item.totalScore;
                changed = true;
            }
        }

        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void addItems(List<CharacterInfo> list) {
        // Null or empty pages are ignored, avoiding a needless full redraw.
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    public List<CharacterInfo> shouldShowFooter() {
        // Returns a new list holding the same CharacterInfo objects. Adding to it leaves the
        // adapter's list alone, but changes to the objects are shared.
        return new ArrayList<>(items);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ScoreViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    /**
     * Every data row uses the same layout, so one type value is enough.
     */
    @Override
    public int getItemType(int position) {
        return 0;
    }

    public ScoreViewHolder createItemHolder(ViewGroup parentView, int viewType) {
        return new ScoreViewHolder(inflater3.inflate(R.layout.item_creation_role_score_ranking, parentView, false));
    }

    public void bindItemHolder(ScoreViewHolder holder, int position) {
        // Out-of-range positions are ignored rather than throwing.
        if (position >= 0 && position < items.size()) {
            holder.bind(items.get(position));
        }
    }

    public class ScoreViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, TouchHitView.OnTouchHitListener {
        final ImageView iconView;
        final TextView nameView;
        final TextView userView;
        final View scoreContainer;
        final TextView scoreView;
        final TouchHitView minusButton;
        final TouchHitView plusButton;
        final View minusImage;
        final View plusImage;

        /**
         * The row's current data. It is null until bind runs, and the click and touch handlers do
         * nothing while it is null.
         */
        CharacterInfo item;

        public ScoreViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            userView = (TextView) itemView.findViewById(R.id.user);
            scoreContainer = itemView.findViewById(R.id.score_container);
            scoreView = (TextView) itemView.findViewById(R.id.score);
            minusButton = (TouchHitView) itemView.findViewById(R.id.minus);
            plusButton = (TouchHitView) itemView.findViewById(R.id.plus);
            minusImage = itemView.findViewById(R.id.minus_image);
            plusImage = itemView.findViewById(R.id.plus_image);

            // The row, the owner's name and the created view all go through onClick, which tells
            // them apart by identity or id.
            itemView.findViewById(R.id.created).setOnClickListener(this);
            userView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(CharacterInfo item) {
            this.item = item;

            if (item != null) {
                ImageLoader.loadAdaptiveRounded(item.getAvatarUrl(), iconView);
                nameView.setText(item.getName());
                UserProfile owner = item.userInfo;
                String nickName = (owner != null) ? owner.getNickName() : null;
                Resources res = itemView.getResources();

                // A missing owner or an empty nickname falls back to the profile_name_none string.
                nickName = TextUtils.isEmpty(nickName) ? res.getString(R.string.profile_name_none) : nickName;
                userView.setText(nickName);
                // The score text shows rank, the working value, so unsaved edits survive
                // rebinding.
                scoreView.setText(String.valueOf(item.rank));

                if (editable) {
                    minusButton.setVisibility(View.VISIBLE);
                    plusButton.setVisibility(View.VISIBLE);
                    minusImage.setVisibility(View.VISIBLE);
                    plusImage.setVisibility(View.VISIBLE);
                    // Touch listeners are set only in edit mode and cleared outside it, so the
                    // buttons stop reporting hits to this holder once editing ends and the row is
                    // rebound.
                    minusButton.setOnTouchHitListener(this);
                    plusButton.setOnTouchHitListener(this);
                    // The edit color marks a row whose working score no longer matches the stored
                    // one.
                    if (item.rank != item.totalScore) {
                        scoreView.setTextColor(res.getColor(R.color.role_score_edit));
                    } else {
                        scoreView.setTextColor(res.getColor(R.color.text_normal_secondary));
                    }
                    scoreContainer.setBackgroundResource(R.color.common_bg_color);
                    // The score box is 32dp tall while editing and 20dp otherwise, converted to
                    // pixels for the device and written into the existing layout params.
                    scoreContainer.getLayoutParams().height = DeviceUtils.dpToPx(itemView.getContext(), 32.0F);
                } else {
                    minusImage.setVisibility(View.GONE);
                    plusImage.setVisibility(View.GONE);
                    minusButton.setVisibility(View.GONE);
                    plusButton.setVisibility(View.GONE);
                    minusButton.setOnTouchHitListener(null);
                    plusButton.setOnTouchHitListener(null);
                    scoreView.setTextColor(Color.WHITE);
                    scoreContainer.setBackgroundResource(R.drawable.rectangle_radius10_primary_color_fill);
                    scoreContainer.getLayoutParams().height = DeviceUtils.dpToPx(itemView.getContext(), 20.0F);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                // A tap on the row itself opens the role's detail screen. Taps on the owner's name
                // or the created view open the owner's homepage when an owner is set.
                if (v == itemView) {
                    RoleDetailFragment2.start(item.profileId);
                } else if (v == userView || (v.getId() == R.id.created)) {
                    UserProfile owner = item.userInfo;

                    if (owner != null) {
                        HomepageFragment.open(owner.getUid());
                    }
                }
            }
        }

        @Override
        public void onTouchHit(TouchHitView view) {
            if (item != null) {
                Resources res = itemView.getResources();

                // Scores change in steps of 10 and never drop below 0.
                if (view == minusButton) {
                    // Example: rank 5 minus 10 gives -5, which is clamped to 0; plus has no upper
                    // limit.
                    item.rank -= 10;
                    if (item.rank < 0) {
                        item.rank = 0;
                    }
                    scoreView.setText(String.valueOf(item.rank));
                } else if (view == plusButton) {
                    item.rank += 10;
                    scoreView.setText(String.valueOf(item.rank));
                }

                // Example: with totalScore 20, one minus shows 10 in the edit color, and one plus
                // then restores 20 in the normal color.
                if (item.rank != item.totalScore) {
                    scoreView.setTextColor(res.getColor(R.color.role_score_edit));
                } else {
                    scoreView.setTextColor(res.getColor(R.color.text_normal_secondary));
                }
            }
        }
    }
}

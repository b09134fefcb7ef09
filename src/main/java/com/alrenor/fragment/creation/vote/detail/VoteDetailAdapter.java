/*
 * Shows one vote in a RecyclerView through FooterAdapter. Position 0 is a header with the title,
 * date range, period and status icons, and positions 1 to n each show one option, so the data
 * count is the number of options plus one. setData swaps the VoteDetail and redraws everything.
 * Tapping an option row opens its material detail and marks it read. Tapping its select button
 * needs a login, is refused once the vote has been cast, and asks for read confirmation until that
 * option has been opened; after that it toggles the button and reports the option index to
 * OnVoteSelectListener.
 */
package com.alrenor.fragment.creation.vote.detail;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.model.community.PeriodType;
import com.alrenor.model.community.VoteDetail;
import com.alrenor.model.community.VoteOption;
import com.alrenor.model.community.VoteStatus;
import com.alrenor.view.FooterAdapter;

import java.util.List;

public class VoteDetailAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setData is called; the adapter's bind and count methods and
     * VoteItemHolder.bindItem all check it before reading options.
     */
    private VoteDetail createData;
    private OnVoteSelectListener listener;

    public static final int TYPE_HEAD = 0;
    public static final int TYPE_ITEM = 1;

    public VoteDetailAdapter(RecyclerView r, int c, OnVoteSelectListener l) {
        super(r, c);
        listener = l;
        // Context comes from the RecyclerView and is used to inflate both kinds of row.
        context = r.getContext();
    }

    public void setData(VoteDetail vote) {
        createData = vote;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType == TYPE_HEAD) {
            View view=  LayoutInflater.from(context).inflate(R.layout.item_creation_vote_detail_head,parent,false);
            holder = new VoteHeadHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view=  LayoutInflater.from(context).inflate(R.layout.item_creation_vote_detail,parent,false);
            holder =  new VoteItemHolder(view);

        }
        return  holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        List<VoteOption> options = null;
        if (createData != null) {
            options = createData.options;
        }

        // Nothing is bound, the header included, when options are null or empty. Valid positions
        // are 0 to options.size(), so 3 options allow 0 to 3.
        if (options != null && !options.isEmpty() &&
                position >= 0 && position < options.size() + 1) {
            if (holder instanceof VoteHeadHolder) {
                VoteHeadHolder head = (VoteHeadHolder) holder;
                head.bind(createData);
            } else if (holder instanceof VoteItemHolder) {
                VoteItemHolder voteItem = (VoteItemHolder) holder;
                voteItem.bindItem(position);
            }
        }
    }

    @Override
    public int getDataCount() {
        List<VoteOption> options = null;
        if (createData != null) {
            options = createData.options;
        }
        // A header plus one row per option: 3 options give 4, and an empty list still gives 1.
        // With no data the count is 0.
        if (options != null) return options.size() + 1;
        return 0;
    }

    @Override
    public int getItemType(int position) {
        // Only position 0 is the header, so row position p shows option p - 1.
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_ITEM;
        }
    }

    class VoteHeadHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView typeIcon;
        private ImageView statusIcon;
        private TextView contentText;
        private TextView dateText;

        public VoteHeadHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_vote_type);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_vote_status);
            contentText = (TextView) itemView.findViewById(R.id.tv_vote_content);
            dateText = (TextView) itemView.findViewById(R.id.tv_vote_date);
        }

        public void bind(VoteDetail vote){
            contentText.setText(vote.title);
            dateText.setText(String.format(context.getString(R.string.creation_vote_list_date),vote.startTime, vote.endTime));
            // Any period other than MainLine or Daily gets the off-site label.
            if (vote.getPeriodType() == PeriodType.MainLine) {
                typeIcon.setImageResource(R.drawable.creation_vote_details_label_mainline);
            }else if (vote.getPeriodType() == PeriodType.Daily) {
                typeIcon.setImageResource(R.drawable.creation_vote_details_label_daily);
            }else{
                typeIcon.setImageResource(R.drawable.creation_vote_details_label_off_site);
            }

            // Any other status leaves the icon as it was.
            if (vote.getVoteStatus() == VoteStatus.UnStart) {
                statusIcon.setImageResource(R.drawable.creation_vote_list_label_unstart);
            }else if (vote.getVoteStatus() == VoteStatus.UnderWay) {
                statusIcon.setImageResource(R.drawable.creation_vote_list_label_underway);
            }else if (vote.getVoteStatus() == VoteStatus.Finished) {
                statusIcon.setImageResource(R.drawable.creation_vote_list_label_finished);
            }
        }
    }

    class VoteItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Context context;
        /**
         * Read-state keys are this prefix followed by the option's refId, stored in preferences.
         * They are shared by every vote and holder, so once an id is read it stays read
         * everywhere.
         */
        private final String readStatusPrefix = "prefs_vote_read_status";
        private PlaceHolderImageView headImage;
        private TextView nameText;
        private TextView authorText;
        private TextView countText;
        private ImageButton selectButton;

        public VoteItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            headImage = (PlaceHolderImageView) itemView.findViewById(R.id.iv_vote_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_vote_name);
            authorText = (TextView) itemView.findViewById(R.id.tv_vote_author);
            countText = (TextView) itemView.findViewById(R.id.tv_vote_count);
            selectButton = (ImageButton) itemView.findViewById(R.id.btn_vote_select);
            selectButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bindItem(int position) {
            List<VoteOption> options = null;
            if (createData != null) {
                options = createData.options;
            }

            if (options != null && position >=1 && position <= options.size()) {
                // Index into options. It is stored as the select button's tag for onClick.
                int i = position - 1;
                VoteOption vote = options.get(i);
                nameText.setText(vote.title);
                ImageLoader.loadAdaptiveCenterCrop(vote.imageUrl, headImage);
                authorText.setText(vote.owner);


                if (createData.hideTotal == 1) { //隐藏票数
                    countText.setText(R.string.creation_vote_detail_hidden);

                    // Hidden totals are still shown when the vote has finished or when owner is 1.
                    if (createData.getVoteStatus() == VoteStatus.Finished
                            || createData.owner == 1) {
                        countText.setText(vote.total + context.getResources().getString(R.string.creation_vote_detail_unit));
                    }
                }else{ //显示票数
                    countText.setText(vote.total + context.getResources().getString(R.string.creation_vote_detail_unit));
                }

                // Any value of single other than 0 uses the check selector, matching the listener
                // choice in onClick.
                if (createData.single == 0) {//单选
                    selectButton.setImageResource(R.drawable.btn_creation_vote_detail_radio_selector);
                }else{
                    selectButton.setImageResource(R.drawable.btn_creation_vote_detail_check_selector);
                }

                if (vote.voted == 1) {
                    selectButton.setSelected(true);
                }else{
                    selectButton.setSelected(false);
                }

                // The select button is shown only while the vote is UnderWay. Otherwise the
                // image's left margin changes to 15dp; requestLayout applies the changed margin.
                if (createData.getVoteStatus() == VoteStatus.UnderWay) {
                    selectButton.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams)headImage.getLayoutParams()).leftMargin = DeviceUtils.dpToPx(context,0.0F);
                    headImage.requestLayout();
                }else{
                    selectButton.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams)headImage.getLayoutParams()).leftMargin = DeviceUtils.dpToPx(context,15.0F);
                    headImage.requestLayout();
                }

                selectButton.setTag(i);
                // The row's tag is the VoteOption itself, read back when the row is tapped.
                itemView.setTag(vote);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == selectButton.getId()) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.openAccountFragment();
                } else if (createData.voted == 1) {
                    Toast.makeText(context, R.string.toast_vote_already_voted, Toast.LENGTH_SHORT).show();
                } else{
                    int position = (int) selectButton.getTag();
                    VoteOption vote = createData.options.get(position);
                    // An unread option opens the confirm dialog instead of toggling. Confirming
                    // opens the detail and marks it read, so a later tap toggles.
                    if (!isRead(vote.refId)) {
                        confirmRead(vote.refId);
                    } else {
                        // The toggle changes only this button. The listener gets the option index
                        // and the new state; when the listener is null, only the button changes.
                        boolean isSelected = !selectButton.isSelected();
                        selectButton.setSelected(isSelected);
                        if (listener != null) {
                            if (createData.single == 0) {//单选
                                listener.onRadioSelected(position, isSelected);
                            }else{//多选
                                listener.onCheckSelected(position, isSelected);
                            }
                        }
                    }
                }
            }else if (v.getId() == itemView.getId()) {
                // Tapping the row opens the detail and marks the option read without asking.
                VoteOption vote = (VoteOption) v.getTag();
                MaterialDetailFragment.open(vote.refId);
                markRead(vote.refId);
            }
        }

        private boolean isRead(int position){
            // In every call shown, the argument is an option's refId; for example, 42 reads the
            // prefix followed by 42. Unset keys count as unread.
            String key = readStatusPrefix + position;
            return PreferenceHelper.getBooleanOrDefault(context, key, false);
        }

        /**
         * Package-private and final so ReadConfirmListener can call it after the user confirms.
         */
        final void markRead(int position) {
            String key = readStatusPrefix + position;
            PreferenceHelper.putBoolean(context, key, true);
        }

        /**
         * The dialog can be cancelled, and Cancel has no listener, so only OK marks the option
         * read.
         */
        private void confirmRead(int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.creation_vote_detail_confirm_read_msg)
                    .setCancelable(true).setPositiveButton(R.string.action_ok, new ReadConfirmListener(this, position))
                    .setNegativeButton(R.string.action_cancel, null);
            builder.show();
        }
    }

    /**
     * Positions passed here are 0-based indexes into the vote's options, not adapter positions.
     */
    public interface OnVoteSelectListener {
        void onRadioSelected(int position, boolean isSelected);
        void onCheckSelected(int position, boolean isSelected);
    }

}

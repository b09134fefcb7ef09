/*
 * Feeds project rows to a RecyclerView on top of FooterAdapter, which receives the RecyclerView
 * and page size. The adapter keeps its own items list: setItems replaces it, appendItems adds a
 * page, canLoadMore empties it and calls onScrolled(0, 0), and showRefreshing returns a copy.
 * CreationViewHolder.bind fills one row. When a click listener is set, bind attaches
 * CoverClickListener, which reaches that listener through the holder's adapter field.
 */
package com.alrenor.fragment.creation.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.common.DateUtils;
import com.alrenor.model.community.ProjectItem;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreationListAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    /**
     * Read by CoverClickListener at click time; bind attaches row listeners only if this is
     * non-null when the row is bound.
     */
    CreationClickListener listener;

    public void setOnItemClickListener(CreationClickListener listener) {
        this.listener = listener;
    }

    public interface CreationClickListener {

        void onItemClick(ProjectItem item);

    }


    public class CreationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the outer adapter so the top-level click listener classes can reach its
         * listener.
         */
        final CreationListAdapter adapter = CreationListAdapter.this;
        private TextView contentText;
        private TextView tipsText;
        private TextView hotText;
        private TextView likeText;
        private View middleBg;
        private ImageView typeIcon;
        private TextView nameText;
        private ImageView coverImage;
        private ImageView avatarView;
        private TextView titleText;
        private LinearLayout hotLayout;
        private LinearLayout likeLayout;
        private LinearLayout middleLayout;
        private TextView bottomText;
        private Context context;

        public CreationViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatarView = (ImageView) itemView.findViewById(R.id.ic_header_avater);
            coverImage = (ImageView) itemView.findViewById(R.id.ic_middle_iv);
            typeIcon = (ImageView) itemView.findViewById(R.id.ic_header_type);
            nameText = (TextView) itemView.findViewById(R.id.ic_header_name);
            titleText = (TextView) itemView.findViewById(R.id.ic_middle_title);
            contentText = (TextView) itemView.findViewById(R.id.ic_middle_content);
            bottomText = (TextView) itemView.findViewById(R.id.ic_bottom_tv);
            tipsText = (TextView) itemView.findViewById(R.id.ic_middle_tips);
            middleLayout = (LinearLayout) itemView.findViewById(R.id.ic_middle_ll);
            middleBg = itemView.findViewById(R.id.ic_middle_bg);
            hotLayout = (LinearLayout) itemView.findViewById(R.id.ic_hot_ll);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ic_like_ll);
            hotText = (TextView) itemView.findViewById(R.id.ic_hot_tv);
            likeText = (TextView) itemView.findViewById(R.id.ic_like_tv);
        }


        /**
         * Empty author name, title and tips are written as empty text, so a recycled row does not
         * keep its old values.
         */
        public void bind(final ProjectItem item) {
            ImageLoader.loadAdaptiveCircle(item.authorAvatarUrl, avatarView);
            ImageLoader.loadAdaptiveRounded(item.coverImageUrl, coverImage);
            // Only types 1 and 2 set an icon here.
            if (item.type == 1) {
                typeIcon.setImageResource(R.drawable.creation_icon_cartoon);
            } else if (item.type == 2) {
                typeIcon.setImageResource(R.drawable.creation_icon_cos);
            }
            nameText.setText(TextUtils.isEmpty(item.authorName) ? "" : item.authorName);
            titleText.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
            // views and subscribedNum go through formatCount, so 1500 shows as 1k.
            hotText.setText(formatCount(item.views));
            likeText.setText(formatCount(item.subscribedNum));
            // Visibility follows description, while the text itself is the start and end dates
            // placed into the creation_list_date string.
            bottomText.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
            bottomText.setText(String.format(context.getString(R.string.creation_list_date), formatDate(item.startTime), formatDate(item.endTime)));
            // Active items hide the overlay; inactive ones show it with the progress tips and a
            // countdown built from startTime.
            if (item.isActive) {
                middleLayout.setVisibility(View.GONE);
                middleBg.setVisibility(View.GONE);
            } else {
                middleBg.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.VISIBLE);
                tipsText.setText(TextUtils.isEmpty(item.processTips) ? "" : item.processTips);

                // The countdown is hidden when startTime is empty or when daysRemaining returns
                // empty text.
                if (TextUtils.isEmpty(item.startTime)) {
                    contentText.setVisibility(View.INVISIBLE);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                    String times = DateUtils.daysRemaining(DateUtils.parseDateTime(item.startTime));
                    if (TextUtils.isEmpty(times)) {
                        contentText.setVisibility(View.INVISIBLE);
                    } else {
                        contentText.setText("\u5012\u8ba1\u65f6 " + times);
                    }
                }
            }

            // New listener objects are made on each bind, so a cover click reports the item bound
            // last.
            if (listener != null) {

                coverImage.setOnClickListener(new CoverClickListener(this, item));
                hotLayout.setOnClickListener(new HotClickListener(this));
                likeLayout.setOnClickListener(new LikeClickListener(this));
            }

            itemView.setTag(item);


        }

        /**
         * Keeps the part before the first space, so A B gives A; a value with no space comes back
         * whole, and null or empty gives an empty string.
         */
        private String formatDate(String dataString) {
            String theData = "";
            if (!TextUtils.isEmpty(dataString)) {
                String[] split = dataString.split(" ");
                if (split != null && split.length >= 1) {
                    theData = split[0];
                }
            }
            return theData;
        }

        /**
         * Integer division truncates: 999 gives 999, 1000 and 1999 both give 1k, and 12345 gives
         * 12k.
         */
        private String formatCount(int viewCount) {
            if (viewCount >= 1000) {
                return (viewCount / 1000) + "k";
            }
            return viewCount + "";
        }
    }


    private final List<ProjectItem> items = new ArrayList<>();

    public CreationListAdapter(RecyclerView recyclerView, int pageSize) {
        super(recyclerView, pageSize);
    }

    /**
     * Returns a copy so callers cannot change the adapter's list; CreationListFragment hands it to
     * the pager as its current items.
     */
    public List<ProjectItem> showRefreshing() {
        return new ArrayList<>(items);
    }

    /**
     * Replaces the whole list; a null list leaves it empty.
     */
    public void setItems(List<ProjectItem> projectList) {
        items.clear();
        if (projectList != null) {
            items.addAll(projectList);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every item and calls onScrolled with page 0 and count 0 before redrawing.
     */
    public void canLoadMore() {
        items.clear();
        onScrolled(0, 0);
        notifyDataSetChanged();

    }


    /**
     * A null list throws here, unlike setItems.
     */
    public void appendItems(List<ProjectItem> list) {
        items.addAll(new ArrayList<>(list));
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return new CreationViewHolder(inflater.inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {

        List<ProjectItem> items = this.items;
        // Out-of-range positions and other holder types are left unbound.
        if (items != null && !items.isEmpty() && position >= 0 && position < items.size() && (holder instanceof CreationViewHolder)) {
            ((CreationViewHolder) holder).bind(items.get(position));
        }


    }
}

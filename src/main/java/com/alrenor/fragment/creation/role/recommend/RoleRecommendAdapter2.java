/*
 * Feeds a RecyclerView, through FooterAdapter, with a role recommendation page built from an array
 * of TextBundle sections, where a section's index in the array is also its view type. setSections
 * flattens the sections into a list of Item rows: one row each for the hot-roles grid and the
 * carousel, and one row per entry for feed and header sections. createItem picks a holder class by
 * view type, and bindItem hands the row's Item to any holder implementing Bindable. Each holder
 * then casts Item.data to the type it expects. All four holders set full-span staggered-grid
 * params, so every row takes the whole width. FeedHolder also sends follow and unfollow requests
 * and updates its button from the FavoriteCallback results.
 */
package com.alrenor.fragment.creation.role.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.lib.logging.Logger;
import base.lib.obus.EventBus;
import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.data.Progress;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.role.circle.RoleInteractionDetailFragment;
import com.alrenor.libs.pickimages.PhotoPicker;
import com.alrenor.model.FavoriteRequest;
import com.alrenor.model.FavoriteRequest.FavoriteAction;
import com.alrenor.model.FavoriteRequest.FavoriteCallback;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.FeedItem;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RoleRecommendAdapter2 extends FooterAdapter<ViewHolder> {

    /**
     * These constants double as section indexes in setSections: headers take the even values 0, 2
     * and 4, and each content type takes the odd value right after its header.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_HOT_ROLES = 1;
    public static final int TYPE_HEADER_NEW = 2;
    public static final int TYPE_LIST = 3;
    public static final int TYPE_HEADER_ACTIVE = 4;
    public static final int TYPE_FEED = 5;

    private Context context;

    /**
     * Flattened rows in display order; setSections replaces the whole list, and a null input
     * clears it.
     */
    private List<Item> items;

    /**
     * Returns six empty bundles, one slot per index 0 to 5, so the array lines up with the view
     * types when passed to setSections.
     */
    public static TextBundle[] showRefreshing() {
        return new TextBundle[] { new TextBundle(), new TextBundle(), new TextBundle(), new TextBundle(), new TextBundle(), new TextBundle() };
    }

    /**
     * The RecyclerView's context is kept for inflating rows; noResId is passed straight to
     * FooterAdapter.
     */
    public RoleRecommendAdapter2(RecyclerView view, int noResId) {
        super(view, noResId);
        this.context = view.getContext();
        items = new ArrayList<Item>();
    }

    @Override
    public ViewHolder createItem(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == TYPE_HOT_ROLES) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_role_recommend_item_grid, parent, false);
            v.setBackgroundColor(0xFFFFFFFF);
            holder = new HotRolesHolder(v);
        } else if (viewType == TYPE_LIST) {
            // The carousel row's layout is only a bare FrameLayout; ListHolder builds the carousel
            // and adds it inside.
            View v = new FrameLayout(parent.getContext());
            v.setBackgroundColor(0xFFFFFFFF);
            holder = new ListHolder(v);
        } else if (viewType == TYPE_FEED) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_role_recommend_feed, parent, false);
            v.setBackgroundColor(0xFFFFFFFF);
            holder = new FeedHolder(v);
        } else if (viewType == TYPE_HEADER || viewType == TYPE_HEADER_NEW || viewType == TYPE_HEADER_ACTIVE) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_creation_introduce_header, parent, false);
            v.setBackgroundColor(0xFFFFFFFF);
            holder = new HeaderHolder(v);
        }
        return holder;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        // Positions outside items are ignored, and holders that do not implement Bindable are left
        // unbound.
        if (items != null && !items.isEmpty()) {
            if (position >= 0 && position < items.size()) {
                if (holder instanceof Bindable) {
                    ((Bindable) holder).bind(items.get(position));
                }
            }
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        // The type is the section index that setSections stored in the Item.
        return items.get(position).viewType;
    }

    /**
     * Every element of o and its items list are dereferenced, so a non-null array must hold
     * non-null sections with non-null item lists.
     */
    public void setSections(TextBundle[] o) {
        if (o == null) {
            items.clear();
            notifyDataSetChanged();
        } else {

            // the index of each section is its view type
            List<Item> news = new ArrayList<Item>();
            // Example: section sizes {1, 1, 1, 1, 1, 3} give 8 rows in order: header, grid,
            // header, carousel, header, feed, feed, feed. Empty sections add no row, and indexes
            // above 5 match no branch and are skipped.
            for (int type = 0; type < o.length; ++type) {
                TextBundle section = o[type];
                int size = section.items.size();
                // The grid and carousel each need one row, so only element 0 is used; it carries
                // the whole data set (a CharacterInfo array or a List).
                if (type == TYPE_HOT_ROLES && size > 0) {
                    news.add(new Item(type, section.items.get(0), section, 0));
                } else if (type == TYPE_LIST && size > 0) {
                    news.add(new Item(type, section.items.get(0), section, 0));
                } else if (type == TYPE_FEED && size > 0) {
                    for (int i = 0;i < size; ++i) {

                        news.add(new Item(type, section.items.get(i), section, i));
                    }
                } else if ((type == TYPE_HEADER || type == TYPE_HEADER_NEW || type == TYPE_HEADER_ACTIVE) && size > 0) {
                    for (int i = 0; i < size; ++i) {

                        news.add(new Item(type, section.items.get(i), section, i));
                    }
                }
            }

            // The new list is swapped in whole and the adapter is fully refreshed, so no per-item
            // change animations run.
            items = news;
            notifyDataSetChanged();
        }
    }

    /**
     * One adapter row: data is what the holder casts and shows, and section and index record where
     * it came from.
     */
    public class Item {

        public int viewType;
        public Object data;
        public TextBundle section;
        public int index;

        public Item(int viewType, Object data, TextBundle section, int index) {
            this.viewType = viewType;
            this.data = data;
            this.section = section;
            this.index = index;
        }
    }

    public interface Bindable {

        void bind(Item item);
    }

    /**
     * Header row with a title and an optional "more" button; the Integer in the row's data selects
     * the text and the button tag.
     */
    public class HeaderHolder extends ViewHolder implements View.OnClickListener, Bindable {

        private final View divider;
        private final TextView titleView;
        private final Button moreButton;

        public HeaderHolder(View itemView) {
            super(itemView);

            divider = itemView.findViewById(R.id.divide);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreButton = (Button) itemView.findViewById(R.id.btn_more);
            // The click is routed through the tag set in bind, so the button's action follows
            // whichever header was bound last.
            moreButton.setOnClickListener(this);

            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }


        @Override
        public void bind(Item item) {
            // Non-Integer data, or any value other than 0, 2 or 4, leaves the views as they were
            // last bound.
            if(item.data instanceof Integer) {
                Integer pos = (Integer) item.data;
                if(pos.intValue() == 0) {
                    titleView.setText(R.string.role_recommend_head_hot);
                    // Value 0 is the first header, so its divider is hidden.
                    moreButton.setTag( 0);
                    divider.setVisibility(View.GONE);

                } else if(pos.intValue() == 2) {
                    // 新晋人气
                    titleView.setText(R.string.role_recommend_head_new);
                    moreButton.setTag( 2);
                } else if(pos.intValue() == 4) {
                    // 最近活跃
                    titleView.setText(R.string.role_recommend_head_active);
                    moreButton.setTag( 4);
                    // The "active" header is the only one that hides its "more" button.
                    moreButton.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onClick(View v) {
            // Tag 0 (hot) opens HotRoleListFragment with 1 and tag 2 (new) with 0; tag 4 does
            // nothing.
            int tag = (Integer) v.getTag();
            if(tag == 0) {
                HotRoleListFragment.launch(1);
            } else if(tag == 2) {
                HotRoleListFragment.launch(0);
            }
        }
    }

    /**
     * Hot-roles row: lays out a CharacterInfo array as a five-column grid of avatar cells.
     */
    public class HotRolesHolder extends ViewHolder implements Bindable {

        private LayoutInflater inflater;
        private final GridLayout gridLayout;
        private boolean bound = false;
        /**
         * Compared by reference in bind, so binding the same array object again keeps the grid as
         * it is.
         */
        private Object boundData;

        public HotRolesHolder(View itemView) {
            super(itemView);
            inflater = LayoutInflater.from(itemView.getContext());
            gridLayout = (GridLayout) itemView.findViewById(R.id.gridlayout);

            StaggeredGridLayoutManager.LayoutParams param = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setFullSpan(true);
            itemView.setLayoutParams(param);
        }

        @Override
        public void bind(final Item item) {
            // the grid is filled only once per data set
            if (bound && boundData == item.data) {
                return;
            }
            // A different data object clears all old cells before new ones are added.
            gridLayout.removeAllViews();

            if (item.data instanceof CharacterInfo[]) {

                CharacterInfo[] heads = (CharacterInfo[]) item.data;
                Context context = gridLayout.getContext();
                // Rows are the ceiling of count / 5, capped at 2: 7 roles give (7+4)/5 = 2, and 12
                // roles give 3, cut to 2.
                int rows = (heads.length + 4) / 5;
                rows = rows > 2 ? 2 : rows;
                final int margin = DeviceUtils.dpToPx(itemView.getContext(), 6);
                // The screen width minus a 6dp margin is split into five cells; at 3x density,
                // 1080px gives (1080 - 18) / 5 = 212px per cell.
                final int gridWidth = ((DeviceUtils.getScreenWidth(context) - margin) / 5);
                final int gridHeight = DeviceUtils.dpToPx(itemView.getContext(), 90);
                gridLayout.setColumnCount(5);
                gridLayout.setRowCount(rows);

                for (int position = 0; position < heads.length; position ++) {
                    CharacterInfo head = heads[position];
                    // Inflated with no parent, so the cell's size comes from the GridLayout params
                    // set below.
                    LinearLayout v = (LinearLayout) inflater.inflate(R.layout.item_role_recommend_hot_role, null);
                    PlaceHolderImageView heardImage = (PlaceHolderImageView) v.findViewById(R.id.iv_image);
                    TextView titleView = (TextView) v.findViewById(R.id.tv_title);
                    GridLayout.LayoutParams p = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED,
                            1), GridLayout.spec(GridLayout.UNDEFINED, 1));
                    p.width = gridWidth;
                    p.height = gridHeight;
                    gridLayout.addView(v, p);

                    ImageLoader.loadAdaptiveRounded(head.avatarUrl, heardImage);
                    titleView.setText(head.name != null ? head.name : "");

                    // HotRoleClickListener reads this tag back and casts it to Integer, so
                    // profileId must box to an Integer.
                    heardImage.setTag(R.id.tag_role_recommend_hot_image, head.profileId);
                    heardImage.setOnClickListener(new HotRoleClickListener(this));
                }
            }

            // Marked bound even when the data is not a CharacterInfo array, so the emptied grid
            // stays until a different data object arrives.
            bound = true;
            boundData = item.data;
        }
    }

    /**
     * Carousel row: a RoleRecommendCarousel, 74dp tall, placed inside the FrameLayout that
     * createItem built.
     */
    public class ListHolder extends ViewHolder implements Bindable {

        private final RoleRecommendCarousel listView;

        public ListHolder(View itemView) {
            super(itemView);

            listView = new RoleRecommendCarousel(itemView.getContext());
            FrameLayout parent = (FrameLayout) itemView;
            parent.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(itemView.getContext(), 74)));
            StaggeredGridLayoutManager.LayoutParams param = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setFullSpan(true);
            itemView.setLayoutParams(param);
        }

        @Override
        public void bind(Item item) {
            // Unchecked cast: element 0 of the carousel section must be a List.
            List list = (List) item.data;
            listView.setData(list);
        }
    }

    /**
     * Feed row: sponsor avatar, name and like count, a follow button, text, up to three thumbnails
     * and a count overlay.
     */
    public class FeedHolder extends ViewHolder implements View.OnClickListener, Bindable,
            FavoriteCallback {

        private FeedItem feed;
        private final PlaceHolderImageView avatarView;
        private final TextView nameView;
        private final TextView likeView;
        private final TextView contentView;
        private final PlaceHolderImageView[] imageViews = new PlaceHolderImageView[3];
        private final TextView followButton;
        private final FrameLayout imageContainer;
        private final ImageView moreBackground;
        private final TextView moreCountView;
        /**
         * followed mirrors feed.sponsorInfo.followed through setFollowed; requesting blocks a
         * second follow request while one is pending.
         */
        private boolean followed = false;
        private boolean requesting = false;
        private final LinearLayout clickArea;
        private Context context;

        public FeedHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            avatarView = (PlaceHolderImageView) itemView.findViewById(R.id.iv_role_head);
            avatarView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.tv_role_name);
            nameView.setOnClickListener(this);
            likeView = (TextView) itemView.findViewById(R.id.tv_role_like);
            followButton = (TextView) itemView.findViewById(R.id.btn_follow);
            followButton.setOnClickListener(this);
            clickArea = (LinearLayout) itemView.findViewById(R.id.clicked_area);
            // The row itself is a click target; onClick tells it apart from the child views by
            // comparing view ids.
            itemView.setOnClickListener(this);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            imageViews[0] = (PlaceHolderImageView) itemView.findViewById(R.id.img_1);
            imageViews[1] = (PlaceHolderImageView) itemView.findViewById(R.id.img_2);
            imageViews[2] = (PlaceHolderImageView) itemView.findViewById(R.id.img_3);
            imageContainer = (FrameLayout) itemView.findViewById(R.id.img_container);
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setOnClickListener(this);
            }
            moreBackground = (ImageView) itemView.findViewById(R.id.iv_more_bg);
            moreCountView = (TextView) itemView.findViewById(R.id.tv_more_count);

            // Sets the thumbnail strip's height to one third of the screen width minus 40dp, plus
            // 1; at 3x density, 1080px gives (1080 - 120) / 3 + 1 = 321px.
            int gap = DeviceUtils.dpToPx(context, 40);
            int width = ((DeviceUtils.getScreenWidth(context) - gap) / 3) + 1;
            imageContainer.getLayoutParams().height = width;
            imageContainer.requestLayout();

            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }

        @Override
        public void bind(Item item) {
            // Needs a FeedItem with non-null sponsorInfo and imageUrls, because both are read with
            // no null check.
            this.feed = (FeedItem) item.data;
            ImageLoader.loadAdaptiveRounded(feed.sponsorInfo.avatarUrl, avatarView);
            nameView.setText(feed.sponsorInfo.getTitle());
            likeView.setText(context.getString(R.string.role_recommend_feed_lick, feed.sponsorInfo.likeCount));
            // setFollowed also writes the value back into the model, so a rebind of the same feed
            // shows the latest state.
            setFollowed(feed.sponsorInfo.followed);

            if (TextUtils.isEmpty(feed.content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(feed.content);
            }

            // With no images, the whole strip is hidden and the thumbnails and overlay are left as
            // they were.
            if (feed.imageUrls.size() <= 0) {
                imageContainer.setVisibility(View.GONE);
            } else {
                imageContainer.setVisibility(View.VISIBLE);
                // Only the first three URLs get thumbnails; unused slots are hidden, so one URL
                // shows one thumbnail.
                for (int i = 0; i < imageViews.length; i++) {
                    if (i < feed.imageUrls.size()) {
                        ImageLoader.loadAdaptiveCenterCrop(feed.imageUrls.get(i), imageViews[i]);
                        imageViews[i].setVisibility(View.VISIBLE);
                    } else {
                        imageViews[i].setVisibility(View.GONE);
                    }
                }

                // With more than three images, the overlay shows the total count: five URLs show
                // three thumbnails and "5".
                if (feed.imageUrls.size() > 3) {
                    moreBackground.setVisibility(View.VISIBLE);
                    moreCountView.setVisibility(View.VISIBLE);
                    moreCountView.setText(String.valueOf(feed.imageUrls.size()));
                } else {
                    moreBackground.setVisibility(View.GONE);
                    moreCountView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Updates both the holder flag and the feed model, then sets the button label to follow or
         * cancel-follow.
         */
        private void setFollowed(boolean followed) {
            this.followed = followed;
            feed.sponsorInfo.followed = followed;
            if (followed) {
                followButton.setText(R.string.homepage_cancel_follow);
            } else {
                followButton.setText(R.string.homepage_follow);
            }
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Avatar and name both open the sponsor's detail screen; each thumbnail opens a
            // preview of the full URL list at its own index.
            if (viewId == avatarView.getId() || viewId == nameView.getId()) {
                RoleDetailFragment2.start(feed.sponsorInfo.profileId);
            } else if (viewId == imageViews[0].getId()) {
                PhotoPicker.previewImages(context, 0, feed.imageUrls);
            } else if (viewId == imageViews[1].getId()) {
                PhotoPicker.previewImages(context, 1, feed.imageUrls);
            } else if (viewId == imageViews[2].getId()) {
                PhotoPicker.previewImages(context, 2, feed.imageUrls);
            } else if (viewId == itemView.getId()) {
                RoleInteractionDetailFragment.open(feed.feedId);
            } else if (viewId == followButton.getId()) {
                // Logged-out users are sent to the account screen and no request is made.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.openAccountFragment();
                    return;
                }
                if (requesting) {
                    // 正在请求
                    return;
                }
                // requesting stays true until onSuccess or onFailure, so taps in between
                // are dropped.
                requesting = true;
                // The action comes from the current state: Del when already followed, otherwise
                // Add.
                new FavoriteRequest(this).requestFavorite(feed.sponsorInfo.getId(), ContentType.Role.code, (followed ? FavoriteAction.Del : FavoriteAction.Add));
            }
        }

        @Override
        public void onSuccess(boolean isFollow, FavoriteAction action) {
            // A Progress event for this role is posted on every success, before the button state
            // changes.
            EventBus.getInstance().post(new Progress(feed.sponsorInfo.profileId, 1));
            // The button changes only after the server confirms, and it follows the returned
            // action rather than the state at the time of the tap.
            switch (action) {
                case Add:
                    setFollowed(true);
                    Toast.makeText(context, R.string.toast_role_detail_attention, Toast.LENGTH_SHORT).show();
                    break;
                case Del:
                    setFollowed(false);
                    Toast.makeText(context, R.string.toast_role_detail_cancel_attention, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            requesting = false;
        }

        @Override
        public void onFailure(Call call, Exception e, FavoriteAction action, boolean fromUser) {
            Logger.error(e);
            // The failure toast shows only when fromUser is false; the error is logged either way.
            if (!fromUser) {
                Toast.makeText(context, R.string.toast_fail, Toast.LENGTH_SHORT).show();
            }
            // Clearing the flag lets the user tap again to retry.
            requesting = false;
        }
    }

}

/*
 * Shows a character's detail page as one RecyclerView list: a header, then a project section and a
 * growth-feed section, each led by a title row. bindRole fills the shared items list from a
 * CharacterInfo, and onCreateView builds the list and its RoleDetailAdapter over that same list.
 * When the adapter asks for more rows through onLoadMoreRequested, a paged feed request is posted,
 * and its response is appended to the list. The nested holders pick their layout from each
 * RoleItem's type and open other screens on tap. bindRole has to come before onCreateView, and
 * later pages start at page 2 because the first page arrives inside CharacterInfo.
 */
package com.alrenor.fragment.creation.role.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.BaseFragment;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.util.DeviceUtils;
import base.lib.util.StringUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.account.model.UserProfile;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.common.DateUtils;
import com.alrenor.fragment.creation.introduce.CreationIntroduceFragment;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.fragment.role.circle.RoleInteractionDetailFragment;
import com.alrenor.libs.pickimages.PhotoPicker;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.FeedItem;
import com.alrenor.model.community.FeedListData;
import com.alrenor.model.community.ProjectSummary;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 角色详情
 */

public class RoleDetailFragment extends BaseFragment implements ResponseCallback<FeedListData>, FooterAdapter.LoadMoreListener {

    /**
     * View types stored in each RoleItem, returned by getItemType and switched on in createHolder
     * to pick a holder; a type outside these five gets no holder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LINE = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_PROJECT = 3;
    private static final int TYPE_FEED = 4;

    /**
     * Rows per feed page: sent as pageSize, handed to the adapter, and compared with the first
     * page's size, so exactly 10 initial feeds enable paging while 9 do not.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Single backing list for every row; bindRole rebuilds it, onResponse appends to it, and the
     * adapter reads it by position, so rows appear in insertion order.
     */
    private final List<RoleItem> items = new ArrayList<>();

    /**
     * Profile id of the bound character, sent as characterId on every feed page request.
     */
    private int characterId;

    /**
     * Next feed page to request; it starts at 2 because page 1 comes with CharacterInfo.feeds, and
     * onResponse raises it only after a non-empty page.
     */
    private int pageNum = 2;
    /**
     * Set by bindRole from the first page's size and read once in onCreateView to switch paging
     * off.
     */
    private boolean hasMoreFeed = false;

    private RoleDetailAdapter adapter;

    private RecyclerView recyclerView;

    @Override
    public Class getActivityClass() {
        return null;
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    /**
     * Must run before onCreateView, which reads hasMoreFeed to decide whether paging stays
     * enabled. It rebuilds every row in order: header, project title, then projects or an empty
     * note, feed title, then feeds or an empty note.
     */
    public void bindRole(Context context, CharacterInfo info) {
        characterId = info.profileId;
        // Clearing first means a second bind replaces the rows instead of stacking a second header
        // and second sections.
        items.clear();

        // 头
        items.add(new RoleItem<>(info, TYPE_HEADER));

        // 关联项目
        items.add(new RoleItem<>(context.getText(R.string.role_detail_title_project), TYPE_LINE));
        List<ProjectSummary> projects = info.joinedProjects;
        // A null or empty project list yields one empty-note row, so the section title is never
        // left without a row under it.
        if (projects != null && projects.size() > 0) {
            for (ProjectSummary project : projects) {
                items.add(new RoleItem<>(project, TYPE_PROJECT));
            }
        } else {
            items.add(new RoleItem<>(context.getText(R.string.role_detail_empty_project), TYPE_EMPTY));
        }

        // 角色成长
        items.add(new RoleItem<>(context.getText(R.string.role_detail_title_feed), TYPE_LINE));
        List<FeedItem> feedItems = info.feeds;
        if (feedItems != null && feedItems.size() > 0) {
            // Only a full first page leaves paging on; for example, 4 feeds is a short page and
            // turns it off.
            hasMoreFeed = feedItems.size() >= PAGE_SIZE;
            for (FeedItem feed : feedItems) {
                items.add(new RoleItem<>(feed, TYPE_FEED));
            }
        } else {
            // With no feeds there is nothing to page, and the empty note takes the place of the
            // feed rows.
            hasMoreFeed = false;
            items.add(new RoleItem<>(context.getText(R.string.role_detail_empty_feed), TYPE_EMPTY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView is the whole view, and the adapter is created here over the items that
        // bindRole has already built.
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RoleDetailAdapter(recyclerView, PAGE_SIZE);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        // Paging is switched off here when bindRole saw a short or empty first page.
        if (!hasMoreFeed) adapter.disableLoadMore();
        adapter.notifyDataSetChanged();
        return recyclerView;
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more request fetches the page currently held in pageNum.
        loadFeed();
    }

    private void loadFeed() {
        // The request carries the character, the next page number and the page size, and this
        // fragment receives the result in onResponse or onFailure.
        HashMap<String, Object> params = new HashMap<>();
        params.put("characterId", characterId);
        params.put("pageNum", pageNum);
        params.put("pageSize", PAGE_SIZE);

        String URL = ApiEndpoint.GET_ROLE_FEED_LIST.getUrl();
        HttpClient.getInstance().postMap(URL, params, FeedListData.class, this);
    }

    private void resetPaging() {
        items.clear();
        pageNum = 1;
        hasMoreFeed = false;
    }

    @Override
    public void onFailure(Call call, Exception error) {
        Logger.error(error);
        // The adapter is null until onCreateView has run, so a failure that arrives earlier is
        // only logged.
        if (adapter != null) adapter.showError();
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull FeedListData feedsData) {
        // Null data or a null feed list counts as an empty page of size 0.
        int size = 0;
        List<FeedItem> feedItems = null;
        if (feedsData != null) {
            feedItems = feedsData.feeds;
            if (feedItems != null) size = feedItems.size();
        }
        // The adapter gets the requested page number and the received count before any rows are
        // added, and this also happens when the count is 0.
        adapter.onScrolled(pageNum, size);
        if (size > 0) {
            for (FeedItem feed : feedItems) {
                items.add(new RoleItem<>(feed, TYPE_FEED));
            }
            // Only a non-empty page advances pageNum: after page 2 returns 10 feeds the next
            // request asks for page 3, while an empty page leaves it unchanged.
            pageNum++;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Implements FooterAdapter's hooks over the fragment's items list by forwarding creation and
     * binding to the typed holders below.
     */
    private class RoleDetailAdapter extends FooterAdapter {

        private final LayoutInflater inflater;

        public RoleDetailAdapter(RecyclerView recyclerView, int pageSize) {
            super(recyclerView, pageSize);
            this.inflater = LayoutInflater.from(recyclerView.getContext());
        }

        public BaseHolder createHolder(ViewGroup parent, int itemType) {
            BaseHolder holder = null;
            // Maps each view type to its holder; an unmatched type returns null.
            switch (itemType) {
                case TYPE_LINE: holder = new LineHolder(parent); break;
                case TYPE_EMPTY: holder = new EmptyHolder(parent); break;
                case TYPE_HEADER: holder = new HeaderHolder(parent); break;
                case TYPE_PROJECT: holder = new ProjectHolder(parent); break;
                case TYPE_FEED: holder = new FeedHolder(parent); break;
            }
            return holder;
        }

        public void bindHolder(BaseHolder vh, int position) {
            // Positions outside the items list are skipped without binding.
            if (position >= 0 && position < items.size()) {
                RoleItem item = items.get(position);
                // The raw RoleItem is passed on, so the data's runtime class must suit the holder
                // chosen for the item's type, for example a ProjectSummary for TYPE_PROJECT.
                vh.bindData(position, item.data);
            }
        }

        @Override
        public int getDataCount() {
            return items.size();
        }

        @Override
        public int getItemType(int pos) {
            return items.get(pos).type;
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int pos) {
            bindHolder((BaseHolder) holder, pos);
        }

        @Override
        public RecyclerView.ViewHolder createItem(ViewGroup parent, int type) {
            return createHolder(parent, type);
        }

        abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

            public BaseHolder(ViewGroup parent, int layout) {
                // Inflates without attaching to the parent, which leaves the RecyclerView to add
                // the view itself.
                super(inflater.inflate(layout, parent, false));
            }

            abstract void bindData(int position, T value);
        }



        /**
         * Header row with the character's avatar, name, author, code, gender and description;
         * tapping the author opens that user's homepage.
         */
        public class HeaderHolder extends BaseHolder<CharacterInfo> implements View.OnClickListener {

            final ImageView avatar;
            final TextView name;
            final TextView author;
            final TextView cid;
            final TextView sex;
            final TextView description;

            /**
             * Last bound character, kept so the click handler can reach its user.
             */
            CharacterInfo info;

            public HeaderHolder(ViewGroup parent) {
                super(parent, R.layout.item_role_description_header);
                avatar = (ImageView) itemView.findViewById(R.id.header_icon);
                name = (TextView) itemView.findViewById(R.id.role_name);
                author = (TextView) itemView.findViewById(R.id.role_author);
                cid = (TextView) itemView.findViewById(R.id.role_cid);
                sex = (TextView) itemView.findViewById(R.id.tv_role_sex);
                description = (TextView) itemView.findViewById(R.id.tv_role_des);
                author.setOnClickListener(this);
            }

            @Override
            public void bindData(int pos, CharacterInfo value) {
                info = value;
                ImageLoader.loadAdaptiveRounded(value.getAvatarUrl(), avatar);
                this.name.setText(value.name);
                this.author.setText(value.getDisplayName(getContext()));
                this.cid.setText(value.characterCode);

                // A null or empty sex hides and clears the field; any other value is shown after
                // the gender title string.
                final String gender = StringUtils.nullToEmpty(value.sex);
                if(TextUtils.isEmpty(gender)) {
                    sex.setVisibility(View.GONE);
                    sex.setText(null);
                } else {
                    String g = getContext().getString(R.string.role_detail_title_gender) + gender;
                    sex.setText(g);
                    sex.setVisibility(View.VISIBLE);
                }

                description.setText(value.property);

            }

            @Override
            public void onClick(View v) {
                // Nothing happens if the holder has not been bound yet or the character has no
                // user info.
                if (info != null) {
                    UserProfile user = info.userInfo;
                    if (user != null) {
                        HomepageFragment.open(user.getUid());
                    }
                }
            }
        }


        private class LineHolder extends BaseHolder<String> {

            final TextView text;

            public LineHolder(ViewGroup parent) {
                super(parent, R.layout.item_role_description_line);
                text = (TextView) itemView.findViewById(R.id.line_text);
            }

            @Override
            public void bindData(int pos, String value) {
                text.setText(value);
            }
        }

        /**
         * Placeholder row whose layout root is the TextView itself.
         */
        private class EmptyHolder extends BaseHolder<String> {

            private final TextView text;

            public EmptyHolder(ViewGroup parent) {
                super(parent, R.layout.item_role_description_empty);
                text = (TextView) itemView;
            }

            @Override
            public void bindData(int pos, String value) {
                text.setText(value);
                int paddingBottom;
                // Bottom padding is 60dp when this note is the final row and 28dp otherwise. With
                // no projects and no feeds the rows are header, title, note, title, note, so the
                // note at position 4 gets 60dp and the one at position 2 gets 28dp.
                if (pos == getDataCount() - 1) { // 最后一个
                    paddingBottom = DeviceUtils.dpToPx(getContext(), 60.0F);
                } else {
                    paddingBottom = DeviceUtils.dpToPx(getContext(), 28.0F);
                }
                text.setPadding(text.getPaddingLeft(), text.getPaddingTop(), text.getPaddingRight(), paddingBottom);
            }
        }


        /**
         * Project row; tapping anywhere on it opens that project's introduction by projectId.
         */
        private class ProjectHolder extends BaseHolder<ProjectSummary> implements View.OnClickListener {

            final ImageView image;
            final TextView name;

            ProjectSummary project;

            public ProjectHolder(ViewGroup parent) {
                super(parent, R.layout.item_role_description_project);
                image = (ImageView) itemView.findViewById(R.id.project_image);
                name = (TextView) itemView.findViewById(R.id.project_name);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bindData(int pos, ProjectSummary value) {
                project = value;
                ImageLoader.loadAdaptiveCenterCrop(value.coverImageUrl, image);
                name.setText(value.name);
            }

            @Override
            public void onClick(View v) {
                if (project != null) {
                    CreationIntroduceFragment.launch(project.projectId);
                }
            }
        }


        /**
         * Feed row with the sponsor's avatar and name, a relative time, text and up to three
         * thumbnails; a tap on a thumbnail previews the images, and any other tap opens the feed
         * detail.
         */
        private class FeedHolder extends BaseHolder<FeedItem> implements View.OnClickListener {

            final ImageView avatar;
            final TextView name;
            final TextView time;
            final TextView content;
            final ImageView image1;
            final ImageView image2;
            final ImageView image3;
            final View imageContainer;

            final TextView moreCount;
            final View morePicture;
            final View divider;

            /**
             * Last bound feed, read by onClick.
             */
            FeedItem feed;

            public FeedHolder(ViewGroup parent) {
                super(parent, R.layout.item_role_description_feed);

                Context context = getContext();
                // The three square thumbnails share the screen width minus 42dp; on a 1080px
                // screen at density 3 that is (1080 - 126) / 3 = 318px each.
                int imageSize = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(context, 42.0F)) / 3;

                avatar = (PlaceHolderImageView) itemView.findViewById(R.id.iv_role_head);
                name = (TextView) itemView.findViewById(R.id.role_name);
                time = (TextView) itemView.findViewById(R.id.role_time);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                image1 = (ImageView) itemView.findViewById(R.id.img_1);
                image1.getLayoutParams().width = imageSize;
                image1.getLayoutParams().height = imageSize;
                image1.setOnClickListener(this);
                image2 = (ImageView) itemView.findViewById(R.id.img_2);
                image2.getLayoutParams().width = imageSize;
                image2.getLayoutParams().height = imageSize;
                image2.setOnClickListener(this);
                image3 = (ImageView) itemView.findViewById(R.id.img_3);
                image3.getLayoutParams().width = imageSize;
                image3.getLayoutParams().height = imageSize;
                image3.setOnClickListener(this);

                imageContainer = itemView.findViewById(R.id.img_container);
                moreCount = (TextView) itemView.findViewById(R.id.tv_more_count);
                morePicture = itemView.findViewById(R.id.picture_more);
                divider = itemView.findViewById(R.id.line);

                itemView.setOnClickListener(this);
            }

            @Override
            void bindData(int position, FeedItem value) {
                feed = value;

                ImageLoader.loadAdaptiveRounded(value.getSponsorAvatar(), avatar);
                name.setText(value.getSponsorName());
                time.setText(DateUtils.friendlyTime(value.publishTime));

                String feedContent = value.content;
                // Text is hidden when null or empty, and both branches set visibility because
                // holders are reused across rows.
                if (TextUtils.isEmpty(feedContent)) {
                    content.setText(null);
                    content.setVisibility(View.GONE);
                } else {
                    content.setText(feedContent);
                    content.setVisibility(View.VISIBLE);
                }


                List<String> images = value.imageUrls;
                if (images == null || images.isEmpty()) {
                    imageContainer.setVisibility(View.GONE);
                } else {
                    imageContainer.setVisibility(View.VISIBLE);
                    // The count shows the total number of images, even when there are more than
                    // the three shown.
                    moreCount.setText(String.valueOf(images.size()));
                    ImageLoader.loadAdaptiveCenterCrop(images.get(0), image1);

                    // Unused thumbnails become INVISIBLE rather than GONE, which keeps the
                    // three-slot layout. With 2 images, image3 and the more marker are hidden, and
                    // the marker appears only from 4 images on.
                    int N = images.size();
                    if (N > 1) {
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadAdaptiveCenterCrop(images.get(1), image2);
                    } else {
                        image2.setVisibility(View.INVISIBLE);
                        image3.setVisibility(View.INVISIBLE);
                        morePicture.setVisibility(View.INVISIBLE);
                    }

                    if (N > 2) {
                        image3.setVisibility(View.VISIBLE);
                        ImageLoader.loadAdaptiveCenterCrop(images.get(2), image3);
                    } else {
                        image3.setVisibility(View.INVISIBLE);
                        morePicture.setVisibility(View.INVISIBLE);
                    }

                    if (N > 3) {
                        morePicture.setVisibility(View.VISIBLE);
                    } else {
                        morePicture.setVisibility(View.INVISIBLE);
                    }

                }

                // The divider shows under every row except the last data row.
                if (position < getDataCount() - 1) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                if (feed != null) {
                    // Each thumbnail opens the preview at its own index in the full image list;
                    // any other tap, on the row itself, opens the feed detail by feedId.
                    if (v == image1) {
                        PhotoPicker.previewImages(getContext(), 0, feed.imageUrls);
                    } else if (v == image2) {
                        PhotoPicker.previewImages(getContext(), 1, feed.imageUrls);
                    } else if (v == image3) {
                        PhotoPicker.previewImages(getContext(), 2, feed.imageUrls);
                    } else {
                        RoleInteractionDetailFragment.open(feed.feedId);
                    }
                }
            }

        }
    }


    /**
     * Pairs one row's data with its view type; the type decides which holder is used and so which
     * data class the row must carry.
     */
    private class RoleItem<T> {
        final T data;
        final int type;

        public RoleItem(T item, int type) {
            this.data = item;
            this.type = type;
        }
    }

}

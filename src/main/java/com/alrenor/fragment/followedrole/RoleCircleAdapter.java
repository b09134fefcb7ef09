/*
 * Adapts a sectioned feed of role posts to a RecyclerView by splitting each post into a run of
 * typed rows, such as a head row, an image grid, a time/source row, like/comment buttons, a likes
 * line, comment lines and dividers, plus a page header and an empty-state row. createItemHolder
 * maps each row type to a holder, and each holder's bind expects a specific class in
 * SectionItem.data, stashing what it needs in view tags or fields. Click handlers read those
 * values back and, where a login is required, check AccountManager before forwarding to the
 * listener set through setLoadMoreListener. setGroups hands the groups to a FeedItemBuilder run on
 * the main thread. Every listener call is skipped while no listener has been set.
 */
package com.alrenor.fragment.followedrole;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.logging.Logger;
import base.lib.util.DeviceUtils;
import base.lib.util.ImageUrlUtils;
import base.lib.util.StringUtils;
import base.lib.util.ThreadUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.message.MessageFragment;
import com.alrenor.libs.pickimages.PhotoPicker;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.CharacterAvatar;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.FeedItem;
import com.alrenor.model.community.UnreadStatus;
import com.alrenor.view.ChineseTextView;
import com.alrenor.view.section.SectionAdapter;

import java.util.List;

/**
 * Row types run from 0 to 12, and createItemHolder returns null for any other value, so a new type
 * needs both a constant and a case there.
 */
public class RoleCircleAdapter extends SectionAdapter {

    public static final int TYPE_HEADER = 0;
    // 内容页头部
    public static final int TYPE_CONTENT_HEAD = 1;
    // 单行布局，最多三列图片
    public static final int TYPE_PIC_ONE_LINE = 2;
    // 双行布局，最多六张图片
    public static final int TYPE_PIC_TWO_LINE = 3;
    // 只有一张图片， 且图片非常大
    public static final int TYPE_PIC_ONE_BIG = 4;
    // 发布时间与内容来源，包含删除按钮
    public static final int TYPE_CONTENT_FROM = 5;
    // 点赞按钮
    public static final int TYPE_LIKE_BUTTONS = 6;
    // 点赞列表
    public static final int TYPE_LIKES_CONTENT = 7;
    // 底部的分割线
    public static final int TYPE_DIVIDER = 8;
    // 评论文本行
    public static final int TYPE_COMMENT_LINE = 9;
    // 更多评论
    public static final int TYPE_COMMENT_MORE = 10;
    // 分割线，最后一项时隐藏
    public static final int TYPE_EMPTY = 11;
    // 当所有节点为空时， 显示该节点
    public static final int TYPE_LOADING = 12;


    /**
     * Keeps the RecyclerView so that EmptyHolder can size its message from the list's height, and
     * tints the footer from SectionAdapter to match the page background.
     */
    public RoleCircleAdapter(RecyclerView recyclerView, int groupCount) {
        super(recyclerView, groupCount);

        recyclerView2 = recyclerView;

        getFooterView().setBackgroundResource(R.color.background_primary);
    }

    /**
     * Receives every user action from all holders; each call site checks it for null, so clicks
     * are ignored until setLoadMoreListener has run.
     */
    private FeedItemListener listener10;
    private RecyclerView recyclerView2;

    /**
     * Same value as TYPE_CONTENT_FROM.
     */
    public static final int TYPE_FROM_INDEX = 5;

    /**
     * Returns one fresh TextBundle per row type, so the array length of 13 matches the constants 0
     * through 12.
     */
    public static TextBundle[] createTabs() {
        TextBundle[] bundles = new TextBundle[13];
        bundles[0] = new TextBundle();
        bundles[1] = new TextBundle();
        bundles[2] = new TextBundle();
        bundles[3] = new TextBundle();
        bundles[4] = new TextBundle();
        bundles[5] = new TextBundle();
        bundles[6] = new TextBundle();
        bundles[7] = new TextBundle();
        bundles[8] = new TextBundle();
        bundles[9] = new TextBundle();
        bundles[10] = new TextBundle();
        bundles[11] = new TextBundle();
        bundles[12] = new TextBundle();
        return bundles;
    }

    /**
     * Returns null because this adapter renders the header as an ordinary item row of TYPE_HEADER,
     * not through the SectionAdapter header slot.
     */
    @Override
    public
    @Nullable
    SectionViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public
    @Nullable
    SectionViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Rows of types TYPE_DIVIDER, TYPE_EMPTY and TYPE_LOADING get a bare FrameLayout that their
     * holder fills in code; every other type inflates a layout with the parent passed but not
     * attached, so its layout params come from the parent.
     */
    @Override
    public
    @Nullable
    SectionViewHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(inflater2.inflate(R.layout.fragment_role_circle_cell_header,
                        parent, false));
            case TYPE_CONTENT_HEAD:
                return new RoleHeadHolder(inflater2.inflate(
                        R.layout.fragment_role_circle_cell_content_head, parent, false));
            case TYPE_PIC_ONE_LINE:
                return new ThreeImageHolder(inflater2.inflate(
                        R.layout.fragment_role_circle_cell_content_pic_one_line, parent, false));
            case TYPE_PIC_TWO_LINE:
                return new SixImageHolder(inflater2.inflate(
                        R.layout.fragment_role_circle_cell_content_pic_two_line, parent, false));
            case TYPE_PIC_ONE_BIG:
                return new OneBigImageHolder(inflater2.inflate(
                        R.layout.fragment_role_circle_cell_content_pic_one_big, parent, false));
            case TYPE_CONTENT_FROM:
                return new TimeFromHolder(inflater2.inflate(R.layout.fragment_role_circle_cell_content_from,
                        parent, false));
            case TYPE_LIKE_BUTTONS:
                return new ActionHolder(inflater2.inflate(R.layout.fragment_role_circle_cell_like_buttons,
                        parent, false));
            case TYPE_LIKES_CONTENT:
                return new LikesHolder(inflater2.inflate(R.layout.fragment_role_circle_cell_likes_content,
                        parent, false));
            case TYPE_DIVIDER:
                return new FooterDividerHolder(new FrameLayout(context));
            case TYPE_COMMENT_LINE:
                return new CommentHolder(inflater2.inflate(R.layout.fragment_role_circle_cell_comment_line,
                        parent, false));
            case TYPE_COMMENT_MORE:
                return new MoreCommentHolder(inflater2.inflate(R.layout.fragment_role_circle_cell_comment_more,
                        parent, false));
            case TYPE_EMPTY:
                return new LineHolder(new FrameLayout(context));
            case TYPE_LOADING:
                return new EmptyHolder(new FrameLayout(context));
        }
        return null;
    }

    /**
     * Overrides only to delegate, so item types come straight from the SectionAdapter mapping.
     */
    @Override
    public int getItemType(int dataType) {
        return super.getItemType(dataType);
    }

    public void setLoadMoreListener(FeedItemListener moreListener) {
        listener10 = moreListener;
    }

    /**
     * Routes every group update through rebuild rather than applying the groups directly here.
     */
    @Override
    public void setGroups(TextBundle[] groups, Runnable runOnRefresh) {
        rebuild(groups, runOnRefresh);
    }

    /**
     * Hands this adapter, the groups, a newly created Exception and the refresh callback to a
     * FeedItemBuilder, run through ThreadUtils.runOnMain.
     */
    private void rebuild(TextBundle[] feeds, Runnable runOnRefresh) {
        ThreadUtils.runOnMain(new FeedItemBuilder(this, feeds, new Exception(), runOnRefresh));
    }

    /**
     * Draws a 1px line inset 70dp from the left and 15dp from the right, with 4dp above and 8dp
     * below; the line is built once in the constructor, so bind has nothing to update.
     */
    public class FooterDividerHolder extends SectionViewHolder {

        public FooterDividerHolder(FrameLayout itemView) {
            super(itemView);

            View divider = new View(context);
            divider.setBackgroundResource(R.color.line_color);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.topMargin = DeviceUtils.dpToPx(context, 4);
            layoutParams.bottomMargin = DeviceUtils.dpToPx(context, 8);
            layoutParams.leftMargin = DeviceUtils.dpToPx(context, 70);
            layoutParams.rightMargin = DeviceUtils.dpToPx(context, 15);
            itemView.addView(divider, layoutParams);
        }

        @Override
        public void bind(SectionItem item) {

        }
    }

    /**
     * Divider row that fades out on the last row of its group, using alpha instead of visibility
     * so the row keeps its 20dp margin and its height stays the same.
     */
    public class LineHolder extends SectionViewHolder {
        private final View divider;

        public LineHolder(FrameLayout itemView) {
            super(itemView);

            divider = new View(context);
            divider.setBackgroundResource(R.color.line_color);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.topMargin = DeviceUtils.dpToPx(context, 20);
            itemView.addView(divider, layoutParams);
        }

        @Override
        public void bind(SectionItem item) {
            // Example: in a group of 5 items, positions 0 to 3 show the line and position 4 hides
            // it.
            if (item.position < item.group.items.size() - 1) {
                if (divider.getAlpha() != 1.0f)
                    divider.setAlpha(1.0f);
            } else {
                if (divider.getAlpha() != 0.0f)
                    divider.setAlpha(0.0f);
            }

        }
    }

    /**
     * Shown when there is nothing to list, with a centered "empty" message.
     */
    public class EmptyHolder extends SectionViewHolder {
        public EmptyHolder(FrameLayout itemView) {
            super(itemView);

            TextView view = new TextView(context);
            view.setText(R.string.loading_status_empty);
            view.setTextColor(context.getResources().getColor(R.color.text_normal_tertiary));
            view.setTextSize(14);
            view.setGravity(Gravity.CENTER);

            // The height is read from the RecyclerView once, when the holder is built; the message
            // fills the list height minus 242dp, and later changes in the list's size do not
            // resize it.
            int height = recyclerView2.getHeight() - DeviceUtils.dpToPx(context, 242);
            itemView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void bind(SectionItem item) {

        }
    }

    /**
     * Row offering more comments for a post; bind stores the post in the button's tag, and the
     * click passes it back to the listener.
     */
    public class MoreCommentHolder extends SectionViewHolder implements View.OnClickListener {
        private final TextView moreButton;

        public MoreCommentHolder(View itemView) {
            super(itemView);

            moreButton = (TextView) itemView.findViewById(R.id.btn_more);
            moreButton.setOnClickListener(this);
        }

        @Override
        public void bind(SectionItem item) {
            moreButton.setTag(R.id.tag_data, item.data);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_more: {
                    Object data = v.getTag(R.id.tag_data);
                    // Data that is not a FeedItem, or a missing listener, makes the click do
                    // nothing.
                    if (data instanceof FeedItem) {
                        FeedItem feed = (FeedItem) data;
                        if (listener10 != null) {
                            listener10.onFeedLongClick(v, feed);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Row model for one comment line: the post, the comment, and the styled text built once by
     * buildCommentText so that bind only has to set it.
     */
    public static class CommentData {
        public FeedItem feed;
        public Comment2 comment;
        public CharSequence text;

        /**
         * Resource strings and colour cached in static fields on the first call to
         * buildCommentText and shared by every later call, whatever Context is passed then.
         */
        public static String noneText;
        public static Integer primaryColor;
        public static String replyText;

        public CommentData(FeedItem feed, Comment2 comment, CharSequence text) {
            this.feed = feed;
            this.comment = comment;
            this.text = text;
        }

        /**
         * Produces "name: message", or "name" + reply text + "parent name: message" when parentId
         * is positive, with both names in the primary colour. Example: nickName "A", parentId 7,
         * parentNickName "B", message "hi" gives "A", the reply string, "B: hi", with spans over
         * "A" and "B".
         */
        public static CharSequence buildCommentText(Context context, Comment2 comment) {
            if (noneText == null)
                noneText = context.getResources().getString(R.string.profile_name_none);
            if (primaryColor == null)
                primaryColor = context.getResources().getColor(R.color.color_primary);
            if (replyText == null)
                replyText = context.getResources().getString(R.string.comment_reply);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // A null nickname falls back to the "no name" string, so the span range below always
            // covers a non-null name.
            String username = StringUtils.defaultIfNull(comment.nickName, noneText);
            builder.append(username);
            // Any exception while styling is logged, and the text built up to that point is still
            // returned.
            try {
                builder.setSpan(new ForegroundColorSpan(primaryColor), 0, username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (comment.parentId > 0) {
                    builder.append(replyText);
                    username = StringUtils.defaultIfNull(comment.parentNickName, noneText);
                    int start = builder.length();
                    builder.append(username);
                    builder.setSpan(new ForegroundColorSpan(primaryColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A null message becomes empty, so the line still ends with ": ".
                builder.append(": " + StringUtils.defaultIfNull(comment.message, ""));
            } catch (Exception ex) {
                Logger.error(ex);
            }
            return builder;
        }
    }

    /**
     * One comment line; the click hands the listener the post, the comment and the row position,
     * after a login check.
     */
    public class CommentHolder extends SectionViewHolder implements View.OnClickListener {
        private final TextView contentText;

        public CommentHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.comment_content);
            contentText.setOnClickListener(this);
        }

        @Override
        public void bind(SectionItem item) {
            Object data = item.data;
            if (data instanceof CommentData) {
                CommentData comment = (CommentData) data;

                contentText.setText(comment.text);
                // The whole SectionItem is stored, not just the CommentData, so that the click can
                // also report item.position.
                contentText.setTag(R.id.tag_data, item);
            } else {
                contentText.setText(null);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment_content: {
                    // Users who are not logged in are sent to the account screen, and the listener
                    // is not called.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        AccountManager.openAccountFragment();
                        break;
                    }
                    if (listener10 != null) {
                        // The tag is set only in the CommentData branch of bind, which is what
                        // makes the cast of item.data below hold.
                        SectionItem item = (SectionItem) v.getTag(R.id.tag_data);
                        if (item != null) {
                            CommentData data = (CommentData) item.data;
                            listener10.onCommentClick(v, data.feed, data.comment, item.position);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Row model for the likes line: the likers shown, the total like count, the post, and display
     * text built once in the constructor.
     */
    public static class LikesData {

        public List<CharacterAvatar> users;
        public int totalCount;
        public FeedItem feed;
        public String text;

        public LikesData(List<CharacterAvatar> users, int totalCount, FeedItem feed) {
            this.users = users;
            this.totalCount = totalCount;
            this.feed = feed;
            // With no likers the text stays null, and LikesHolder then treats the row as empty and
            // ignores clicks.
            if (users.size() > 0) {
                text = buildLikesText(AlreNorApplication.getInstance2(), users, totalCount);
            } else {
                text = null;
            }
        }


        /**
         * Appends names one by one, separated by "、", until the next name would make the line too
         * wide, then adds "等N人" when fewer names were shown than totalCount. Example: likers A, B,
         * C all fit and totalCount is 10, so the result is "A、B、C等10人" after a six-space prefix;
         * with totalCount 3 no suffix is added.
         */
        public static String buildLikesText(Context context, List<CharacterAvatar> users, int totalCount) {
            int contentLen = DeviceUtils.dpToPx(context, 89);
            // Available width is the screen width minus two 89dp insets; for example, if 89dp is
            // 267px on a 1080px screen, names must fit in 546px.
            int width = DeviceUtils.getScreenWidth(context) - 2 * contentLen;
            String text = "";
            int i = 0;
            // 依次追加名字，直到一行放不下为止
            for (; i < users.size(); i++) {
                CharacterAvatar avatar = users.get(i);
                String name = avatar.name;
                // Each trial measures the six-space prefix, the text so far, the candidate name
                // and the "、等N人" tail at size 12, so a name is taken only if the longest form of
                // the final line would still fit.
                if (StringUtils.measureTextWidth("      " + text + name + "、等" + totalCount + "人  ", 12) < width) {
                    if (i > 0) {
                        text += "、";
                    }
                    text += name;
                } else {
                    break;
                }
            }
            // Here i counts the names appended, since the loop either ran to the end or broke at
            // the first name that did not fit.
            if (totalCount > i) {
                text += "等" + totalCount + "人";
            }
            // The six-space prefix is the same one included in the width check above.
            return "      " + text.trim();
        }
    }


    /**
     * Row model for the time/source row: the post id passed back on delete, the text shown as the
     * time, an optional source line, and whether the delete button is shown.
     */
    public static class ContentFromData {
        public int id;
        public String name;
        public String subtitle;
        public boolean deletable;

        public ContentFromData(int id, String name, String subtitle, boolean deletable) {
            this.id = id;
            this.name = name;
            this.subtitle = subtitle;
            this.deletable = deletable;
        }
    }

    /**
     * Likes line; clicking it opens the post through the listener's onFeedClick.
     */
    public class LikesHolder extends SectionViewHolder implements View.OnClickListener {
        private final ChineseTextView likesText;
        private final View likesContent;

        public LikesHolder(View itemView) {
            super(itemView);
            likesText = (ChineseTextView) itemView.findViewById(R.id.likes_text);
            likesContent = itemView.findViewById(R.id.likes_content);
            likesContent.setOnClickListener(this);
        }

        /**
         * Non-null only when the bound row has non-empty likes text; onClick relies on this to
         * ignore empty rows.
         */
        private LikesData currentLikes;

        @Override
        public void bind(SectionItem item) {
            Object data = item.data;
            if (data instanceof LikesData) {
                LikesData likes = (LikesData) data;
                currentLikes = likes;
                if (!TextUtils.isEmpty(likes.text)) {
                    likesText.setText(likes.text);
                } else {
                    currentLikes = null;
                    likesText.setText(null);
                }
            } else {
                currentLikes = null;
                likesText.setText(null);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.likes_content: {
                    if (currentLikes != null) {
                        if (listener10 != null) {
                            listener10.onFeedClick(v, currentLikes.feed);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Like and comment buttons for one post; bind puts the post in both buttons' tags and keeps
     * the row position for the listener callbacks.
     */
    public class ActionHolder extends SectionViewHolder implements View.OnClickListener {
        private int currentPosition;
        private final ImageView likeButton;
        private final ImageView commentButton;

        public ActionHolder(View itemView) {
            super(itemView);
            likeButton = (ImageView) itemView.findViewById(R.id.btn_like);
            likeButton.setOnClickListener(this);
            commentButton = (ImageView) itemView.findViewById(R.id.btn_comment);
            commentButton.setOnClickListener(this);
        }

        @Override
        public void bind(SectionItem item) {
            currentPosition = item.position;
            FeedItem feed = null;
            Object data = item.data;
            if (data instanceof FeedItem) {
                feed = (FeedItem) data;
                // A liked value of 1 selects the highlighted icon; any other value, or data that
                // is not a FeedItem, falls through to the plain icon below.
                if (feed.liked == 1) {
                    likeButton.setImageResource(R.drawable.role_list_button_like_selected);
                    likeButton.setTag(R.id.tag_data, feed);
                    commentButton.setTag(R.id.tag_data, feed);
                    return;
                }
            }
            // A null feed leaves null tags, so the instanceof checks in onClick drop those clicks.
            likeButton.setTag(R.id.tag_data, feed);
            commentButton.setTag(R.id.tag_data, feed);
            likeButton.setImageResource(R.drawable.role_list_button_like);
        }

        /**
         * Both buttons need a FeedItem tag and a login; like goes to onFeedActionClick and comment
         * goes to onFeedMenuClick, each with the position stored at bind time.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_like: {
                    Object data = v.getTag(R.id.tag_data);
                    if (data instanceof FeedItem) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.openAccountFragment();
                            break;
                        }

                        if (listener10 != null) {
                            FeedItem feed = (FeedItem) data;
                            listener10.onFeedActionClick(v, feed, currentPosition);
                        }
                    }

                    break;
                }
                case R.id.btn_comment: {
                    Object data = v.getTag(R.id.tag_data);
                    if (data instanceof FeedItem) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.openAccountFragment();
                            break;
                        }

                        if (listener10 != null) {
                            FeedItem feed = (FeedItem) data;
                            listener10.onFeedMenuClick(v, feed, currentPosition);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Time and source row with an optional delete button; the post id and row position are kept
     * from bind for the delete callback.
     */
    public class TimeFromHolder extends SectionViewHolder implements View.OnClickListener {
        private int position;
        private int feedId;
        private final TextView timeText;
        private final TextView fromText;
        private final TextView deleteButton;

        public TimeFromHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time_until_now_text);
            fromText = (TextView) itemView.findViewById(R.id.content_from);
            deleteButton = (TextView) itemView.findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void bind(SectionItem item) {
            position = item.position;
            // Assumes every TYPE_CONTENT_FROM item carries a ContentFromData; any other data type
            // throws a ClassCastException here.
            ContentFromData data = (ContentFromData) item.data;
            feedId = data.id;
            // Visibility is compared before it is set, so a recycled row that is already in the
            // right state is not changed again.
            if (data.deletable) {
                if (deleteButton.getVisibility() != View.VISIBLE)
                    deleteButton.setVisibility(View.VISIBLE);
            } else {
                if (deleteButton.getVisibility() != View.GONE)
                    deleteButton.setVisibility(View.GONE);
            }

            timeText.setText(data.name);
            // An empty or null subtitle removes the source line with GONE, so it takes no space.
            if (!TextUtils.isEmpty(data.subtitle)) {
                fromText.setText(data.subtitle);
                if (fromText.getVisibility() != View.VISIBLE)
                    fromText.setVisibility(View.VISIBLE);
            } else {
                fromText.setText(null);
                if (fromText.getVisibility() != View.GONE)
                    fromText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_delete: {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        AccountManager.openAccountFragment();
                        break;
                    }

                    // After the login check, delete is reported through onItemClick with the post
                    // id and row position.
                    if (listener10 != null) {
                        listener10.onItemClick(v, feedId, position);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Single large image sized from the width and height that ImageUrlUtils.parseSize reads from
     * the URL; clicking it opens a preview.
     */
    public class OneBigImageHolder extends SectionViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final ViewGroup.LayoutParams imageLayoutParams;

        public OneBigImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_one);
            image.setOnClickListener(this);
            // The same params object is changed on every bind, so when a URL has no parsed size
            // the view keeps whatever size the previous bind of this recycled holder set.
            imageLayoutParams = image.getLayoutParams();
            maxWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(context, 85);
            fixedWidth = DeviceUtils.dpToPx(context, 140);
            maxHeight = DeviceUtils.dpToPx(context, 300);
        }

        /**
         * The 140:300 width-to-height ratio of the box used for tall images; images narrower than
         * this are cropped into a 140dp by 300dp box.
         */
        private final float imageRatio = 140f / 300;
        private final int maxWidth;
        private final int fixedWidth;
        private final int maxHeight;

        @Override
        public void bind(SectionItem item) {
            String url = (String) item.data;
            // Example with 3px per dp on a 1080px screen: maxWidth is 1080 minus 255 = 825 and
            // maxHeight is 900. A 1000x500 image (ratio 2) gets height 825/2 = 412 and width
            // 412*2+0.5 = 824. A 600x1000 image (ratio 0.6) gets height 1375, capped to 900, and
            // width 540.
            Point size = ImageUrlUtils.parseSize(url);
            if (size != null) {
                float ratio = (float) size.x / size.y;
                // Images taller than the 140:300 ratio are shown in the fixed box with a center
                // crop.
                if (ratio < imageRatio) {
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageLayoutParams.height = maxHeight;
                    imageLayoutParams.width = fixedWidth;
                    ImageLoader.loadAdaptiveCenterCrop(url, image);
                } else {
                    // Otherwise the image is fitted to the available width, its height is capped
                    // at maxHeight, and the width is taken back from the capped height so the
                    // aspect ratio is kept.
                    int height = (int) (maxWidth / ratio);
                    if (height > maxHeight) {
                        height = maxHeight;
                    }
                    imageLayoutParams.height = height;
                    imageLayoutParams.width = (int) (height * ratio + 0.5);
                    image.setScaleType(ImageView.ScaleType.FIT_START);
                    ImageLoader.loadAdaptiveWithTransforms(url, image,
                            new Transformation[]{ImageLoader.Transforms.noOp(context)});
                }
            } else {
                // Without a parsed size the image is center-cropped into the current layout size.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadAdaptiveCenterCrop(url, image);
            }
            // The URL is stored for onClick, which skips the preview when it is empty.
            image.setTag(R.id.tag_data, url);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_one: {
                    String url = (String) v.getTag(R.id.tag_data);
                    if (!TextUtils.isEmpty(url)) {
                        PhotoPicker.previewImage(context, url);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Grid of up to six images in two rows of three, with a count overlay when a post has more
     * than six.
     */
    public class SixImageHolder extends SectionViewHolder implements View.OnClickListener {

        private final ImageView[] images = new ImageView[6];
        private final View moreContainer;
        private final TextView moreCountText;

        public SixImageHolder(View itemView) {
            super(itemView);
            images[0] = (ImageView) itemView.findViewById(R.id.img_1);
            images[1] = (ImageView) itemView.findViewById(R.id.img_2);
            images[2] = (ImageView) itemView.findViewById(R.id.img_3);
            images[3] = (ImageView) itemView.findViewById(R.id.img_4);
            images[4] = (ImageView) itemView.findViewById(R.id.img_5);
            images[5] = (ImageView) itemView.findViewById(R.id.img_6);

            for (ImageView image : images) {
                image.setOnClickListener(this);
            }

            moreContainer = itemView.findViewById(R.id.picture_more);
            moreCountText = (TextView) itemView.findViewById(R.id.tv_more_count);
        }

        @Override
        public void bind(SectionItem item) {
            List<String> urls = (List<String>) item.data;
            int itemCount = urls.size();
            // Exactly four images are laid out 2 x 2 in slots 0, 1, 3 and 4.
            if (itemCount == 4) {
                if (moreContainer.getVisibility() != View.GONE) {
                    moreContainer.setVisibility(View.GONE);
                    moreCountText.setText(null);
                }
                if (images[0].getVisibility() != View.VISIBLE)
                    images[0].setVisibility(View.VISIBLE);
                if (images[1].getVisibility() != View.VISIBLE)
                    images[1].setVisibility(View.VISIBLE);
                if (images[3].getVisibility() != View.VISIBLE)
                    images[3].setVisibility(View.VISIBLE);
                if (images[4].getVisibility() != View.VISIBLE)
                    images[4].setVisibility(View.VISIBLE);
                // Slots 2 and 5 are INVISIBLE rather than GONE so that they keep their space and
                // the 2 x 2 images stay in the same columns as the other layouts.
                if (images[2].getVisibility() != View.INVISIBLE)
                    images[2].setVisibility(View.INVISIBLE);
                if (images[5].getVisibility() != View.INVISIBLE)
                    images[5].setVisibility(View.INVISIBLE);
                ImageLoader.loadAdaptiveCenterCrop(urls.get(0), images[0]);
                ImageLoader.loadAdaptiveCenterCrop(urls.get(1), images[1]);
                ImageLoader.loadAdaptiveCenterCrop(urls.get(2), images[3]);
                ImageLoader.loadAdaptiveCenterCrop(urls.get(3), images[4]);

                // Clears any image these recycled slots loaded before.
                Glide.clear(images[2]);
                Glide.clear(images[5]);

                images[0].setTag(R.id.tag_data, urls);
                images[1].setTag(R.id.tag_data, urls);
                images[3].setTag(R.id.tag_data, urls);
                images[4].setTag(R.id.tag_data, urls);
                // Null tags on the empty slots make onClick ignore taps on them.
                images[2].setTag(R.id.tag_data, null);
                images[5].setTag(R.id.tag_data, null);
            } else {
                // Any count other than four fills slots in order, and unused slots are GONE and
                // cleared; for example, five URLs fill slots 0 to 4 and hide slot 5.
                for (int i = 0; i < images.length; i++) {
                    String url = null;
                    if (i < itemCount) {
                        url = urls.get(i);
                    }
                    ImageView imageView = images[i];
                    if (url == null) {
                        if (imageView.getVisibility() != View.GONE) {
                            imageView.setVisibility(View.GONE);
                        }
                        Glide.clear(imageView);
                    } else {
                        if (imageView.getVisibility() != View.VISIBLE)
                            imageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadAdaptiveCenterCrop(url, imageView);
                    }
                    // Every slot gets the full URL list, so a preview can page through all images
                    // from the tapped one.
                    imageView.setTag(R.id.tag_data, urls);
                }
                // With more than six URLs, only the first six are shown and the overlay shows the
                // total count; for example, nine URLs show six images and the number 9.
                if (itemCount > images.length) {
                    moreCountText.setText(String.valueOf(itemCount));
                    if (moreContainer.getVisibility() != View.VISIBLE)
                        moreContainer.setVisibility(View.VISIBLE);
                } else {
                    if (moreContainer.getVisibility() != View.GONE) {
                        moreContainer.setVisibility(View.GONE);
                        moreCountText.setText(null);
                    }
                }
            }
        }

        /**
         * Maps the tapped slot to its image index and opens the preview there; slots whose tag is
         * not a List do nothing.
         */
        @Override
        public void onClick(View view) {
            int index = -1;
            switch (view.getId()) {
                case R.id.img_1:
                    index = 0;
                    break;
                case R.id.img_2:
                    index = 1;
                    break;
                case R.id.img_3:
                    index = 2;
                    break;
                case R.id.img_4:
                    index = 3;
                    break;
                case R.id.img_5:
                    index = 4;
                    break;
                case R.id.img_6:
                    index = 5;
                    break;
            }
            if (index >= 0) {
                Object data = view.getTag(R.id.tag_data);
                if (data instanceof List) {
                    List<String> urls = (List<String>) data;
                    // In the 2 x 2 layout, slots 3 and 4 hold URLs 2 and 3.
                    if (urls.size() == 4 && index > 2) {
                        index--;
                    }
                    PhotoPicker.previewImages(context, index, urls);
                }
            }
        }
    }

    /**
     * Single row of up to three images, filled in order; unused slots are GONE and cleared.
     */
    public class ThreeImageHolder extends SectionViewHolder implements View.OnClickListener {

        private final ImageView[] images = new ImageView[3];

        public ThreeImageHolder(View itemView) {
            super(itemView);
            images[0] = (ImageView) itemView.findViewById(R.id.img_1);
            images[1] = (ImageView) itemView.findViewById(R.id.img_2);
            images[2] = (ImageView) itemView.findViewById(R.id.img_3);

            for (ImageView image : images) {
                image.setOnClickListener(this);
            }
        }

        /**
         * Each slot's tag holds the full URL list, so tapping slot i previews from index i; for
         * example, two URLs show slots 0 and 1 and hide slot 2.
         */
        @Override
        public void bind(SectionItem item) {
            List<String> urls = (List<String>) item.data;
            int itemCount = urls.size();
            for (int i = 0; i < images.length; i++) {
                String url = null;
                if (i < itemCount) {
                    url = urls.get(i);
                }
                ImageView imageView = images[i];
                if (url == null) {
                    if (imageView.getVisibility() != View.GONE) {
                        imageView.setVisibility(View.GONE);
                    }
                    Glide.clear(imageView);
                } else {
                    if (imageView.getVisibility() != View.VISIBLE)
                        imageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadAdaptiveCenterCrop(url, imageView);
                }
                imageView.setTag(R.id.tag_data, urls);
            }
        }

        @Override
        public void onClick(View view) {
            int index = -1;
            switch (view.getId()) {
                case R.id.img_1:
                    index = 0;
                    break;
                case R.id.img_2:
                    index = 1;
                    break;
                case R.id.img_3:
                    index = 2;
                    break;
            }
            if (index >= 0) {
                Object data = view.getTag(R.id.tag_data);
                if (data instanceof List) {
                    List<String> urls = (List<String>) data;
                    PhotoPicker.previewImages(context, index, urls);
                }
            }
        }
    }

    /**
     * Row model for a post's head: author id, icon URL, name and the post text.
     */
    public static class HeadData {
        public final int id;
        public final String iconUrl;
        public final String name;
        public final String content;

        public HeadData(int id, String iconUrl, String name, String content) {
            this.id = id;
            this.iconUrl = iconUrl;
            this.name = name;
            this.content = content;
        }
    }

    /**
     * Post head with the author's icon, name and text; tapping the icon or the name opens the
     * author's detail page.
     */
    public class RoleHeadHolder extends SectionViewHolder implements View.OnClickListener {
        private final ImageView roleIcon;
        private final TextView userName;
        private final TextView contentText;

        public RoleHeadHolder(View itemView) {
            super(itemView);
            roleIcon = (ImageView) itemView.findViewById(R.id.role_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            contentText = (TextView) itemView.findViewById(R.id.content);
            roleIcon.setOnClickListener(this);
            userName.setOnClickListener(this);
        }

        @Override
        public void bind(SectionItem item) {
            final HeadData data = (HeadData) item.data;
            ImageLoader.loadAdaptiveRounded(data.iconUrl, roleIcon);
            userName.setText(data.name);
            contentText.setText(data.content);
            // bind always stores an int id in the tag, which the unboxing cast in onClick depends
            // on.
            userName.setTag(R.id.tag_data, data.id);
            roleIcon.setTag(R.id.tag_data, data.id);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.role_icon:
                case R.id.user_name: {
                    int id = (int) v.getTag(R.id.tag_data);
                    RoleDetailFragment2.start(id);
                    break;
                }
            }
        }
    }

    /**
     * Row model for the page header: unread message status, the current role's info and the
     * selected scope filter.
     */
    public static class HeaderData {
        public final UnreadStatus messageInfo;
        public final CharacterInfo roleInfo;
        public final ScopeFilter filterType;

        public HeaderData(UnreadStatus unreadStatus, CharacterInfo roleInfo, ScopeFilter filterType) {
            this.messageInfo = unreadStatus;
            this.roleInfo = roleInfo;
            this.filterType = filterType;
        }
    }

    /**
     * Page header with the current role, a button whose label and action depend on login and role
     * state, an unread-messages banner, and a fade-in selector for the scope filter.
     */
    public class HeaderHolder extends SectionViewHolder implements View.OnClickListener {
        private final ImageView background;
        private final TextView switchButton;
        private final ImageView roleIcon;
        private final TextView userName;
        private final TextView typeText;
        private final TextView typeAllButton;
        private final TextView typeAttentionButton;
        private final TextView typeFriendButton;
        private final View selectorContainer;
        private final View newMsgContainer;
        private final PlaceHolderImageView msgImage;
        private final TextView msgText;

        public HeaderHolder(View itemView) {
            super(itemView);
            background = (ImageView) itemView.findViewById(R.id.background);
            switchButton = (TextView) itemView.findViewById(R.id.switch_btn);
            switchButton.setOnClickListener(this);
            roleIcon = (ImageView) itemView.findViewById(R.id.role_icon);
            roleIcon.setOnClickListener(this);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userName.setOnClickListener(this);
            itemView.findViewById(R.id.type_spinner).setOnClickListener(this);
            typeText = (TextView) itemView.findViewById(R.id.type_text);
            typeAllButton = (TextView) itemView.findViewById(R.id.type_all);
            typeAllButton.setOnClickListener(this);
            typeAttentionButton = (TextView) itemView.findViewById(R.id.type_attention);
            typeAttentionButton.setOnClickListener(this);
            typeFriendButton = (TextView) itemView.findViewById(R.id.type_friend);
            typeFriendButton.setOnClickListener(this);
            selectorContainer = itemView.findViewById(R.id.selector_container);
            newMsgContainer = itemView.findViewById(R.id.new_msg_container);
            newMsgContainer.setOnClickListener(this);
            msgImage = (PlaceHolderImageView) itemView.findViewById(R.id.msg_img);
            msgText = (TextView) itemView.findViewById(R.id.msg_text);
        }

        /**
         * The HeaderData last bound; onClick uses it to reset the unread count after opening the
         * messages.
         */
        private HeaderData currentData;

        @Override
        public void bind(SectionItem item) {

            ImageLoader.loadResource(R.drawable.role_list_banner, background);

            // Three role states: no role info shows the login label, a profileId of 0 shows the
            // create-role label, and anything else shows the role. In the first two states the
            // name is hidden and the tags are 0, so icon taps do nothing and the switch button
            // takes its id 0 path.
            if (item != null && item.data instanceof HeaderData) {
                HeaderData data = (HeaderData) item.data;
                currentData = data;
                CharacterInfo roleInfo = data.roleInfo;
                if (roleInfo == null) {
                    ImageLoader.loadResRounded(R.drawable.icon_167, roleIcon);
                    if (userName.getVisibility() != View.GONE)
                        userName.setVisibility(View.GONE);
                    userName.setText(null);
                    userName.setTag(R.id.tag_data, 0);
                    roleIcon.setTag(R.id.tag_data, 0);
                    switchButton.setTag(R.id.tag_data, 0);
                    switchButton.setText(R.string.role_circle_home_goto_login);
                } else if (roleInfo.profileId == 0) {
                    ImageLoader.loadResRounded(R.drawable.icon_167, roleIcon);
                    if (userName.getVisibility() != View.GONE)
                        userName.setVisibility(View.GONE);
                    userName.setText(null);
                    userName.setTag(R.id.tag_data, 0);
                    roleIcon.setTag(R.id.tag_data, 0);
                    switchButton.setTag(R.id.tag_data, 0);
                    switchButton.setText(R.string.role_circle_home_goto_create_role);
                } else {
                    // With a real role, its profileId goes into all three tags for the icon, name
                    // and switch-button clicks.
                    ImageLoader.loadAdaptiveRounded(roleInfo.getAvatarUrl(), roleIcon);
                    if (userName.getVisibility() != View.VISIBLE)
                        userName.setVisibility(View.VISIBLE);
                    userName.setText(roleInfo.name);
                    userName.setTag(R.id.tag_data, roleInfo.profileId);
                    roleIcon.setTag(R.id.tag_data, roleInfo.profileId);
                    switchButton.setTag(R.id.tag_data, roleInfo.profileId);
                    switchButton.setText(R.string.role_circle_home_switch_text);
                }
                // The banner appears only when unreadCount is positive; for example, 3 unread
                // messages fill the count string with 3 and load the sender's avatar.
                if (data.messageInfo != null && data.messageInfo.unreadCount > 0) {
                    msgText.setText(context.getResources().getString(R.string.role_circle_home_feed_message_count_text, data.messageInfo.unreadCount));
                    if (newMsgContainer.getVisibility() != View.VISIBLE)
                        newMsgContainer.setVisibility(View.VISIBLE);
                    ImageLoader.loadAdaptiveRounded(data.messageInfo.characterAvatarImageUrl, msgImage);
                } else {
                    msgText.setText(null);
                    // The avatar load is cleared only when the banner was visible, so rows that
                    // were already hidden skip the extra work.
                    if (newMsgContainer.getVisibility() != View.GONE) {
                        Glide.clear(msgImage);
                        newMsgContainer.setVisibility(View.GONE);
                    }
                }

                // The shown filter label is copied from the matching selector button, so the two
                // always read the same.
                switch (data.filterType) {
                    case All:
                        typeText.setText(typeAllButton.getText());
                        break;
                    case Attention:
                        typeText.setText(typeAttentionButton.getText());
                        break;
                    case Friend:
                        typeText.setText(typeFriendButton.getText());
                        break;
                }
            } else {
                // Without HeaderData the header falls back to a default name and the All label;
                // the icon and name tags are null, so taps on them do nothing.
                currentData = null;
                if (newMsgContainer.getVisibility() != View.GONE) {
                    msgText.setText(null);
                    Glide.clear(msgImage);
                    newMsgContainer.setVisibility(View.GONE);
                }
                ImageLoader.loadAdaptiveRounded(null, roleIcon);
                if (userName.getVisibility() != View.VISIBLE)
                    userName.setVisibility(View.VISIBLE);
                userName.setText(R.string.msg_user_name);
                userName.setTag(R.id.tag_data, null);
                switchButton.setTag(R.id.tag_data, 0);
                roleIcon.setTag(R.id.tag_data, null);
                typeText.setText(typeAllButton.getText());
                switchButton.setText(R.string.role_circle_home_switch_text);
            }
        }

        /**
         * Selector taps check alpha: alpha 0 means closed, and while closed the filter buttons
         * ignore taps.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the message list with a fixed category value and title, then zeroes the
                // unread count in the bound HeaderData, so a later rebind with the same data keeps
                // the banner hidden.
                case R.id.new_msg_container: {
                    MessageFragment.launch(7, context.getResources().getString(R.string.role_circle_home_feed_message_title));
                    // The banner is made visible only in the HeaderData branch of bind, where
                    // currentData is set, so it is non-null when this tap arrives.
                    if (currentData.messageInfo != null) {
                        currentData.messageInfo.unreadCount = 0;
                    }
                    if (newMsgContainer.getVisibility() != View.GONE) {
                        msgText.setText(null);
                        Glide.clear(msgImage);
                        newMsgContainer.setVisibility(View.GONE);
                    }
                    break;
                }
                case R.id.role_icon:
                case R.id.user_name: {
                    Object data = v.getTag(R.id.tag_data);
                    if (data instanceof Integer) {
                        int id = (int) data;
                        // Ids of 0 stand for "no role" in bind, so only positive ids open a detail
                        // page.
                        if (id > 0)
                            RoleDetailFragment2.start(id);
                    }
                    break;
                }
                case R.id.switch_btn: {
                    Object data = v.getTag(R.id.tag_data);
                    if (data instanceof Integer) {
                        int id = (int) data;
                        // Login is checked first; then a tag of 0, meaning no role yet, calls
                        // onRefresh2, and a real profileId calls onLoadMore.
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.openAccountFragment();
                            break;
                        }
                        if (id == 0) {
                            if (listener10 != null) {
                                listener10.onRefresh2();
                            }
                        } else {
                            if (listener10 != null) {
                                listener10.onLoadMore();
                            }
                        }
                    }
                    break;
                }
                case R.id.type_spinner: {
                    // Toggles the selector by fading it. Any alpha other than exactly 0, including
                    // partway through a fade, counts as open.
                    if (selectorContainer.getAlpha() == 0.0f) {
                        selectorContainer.animate().alpha(1);
                    } else {
                        selectorContainer.animate().alpha(0);
                    }
                    break;
                }
                case R.id.type_all: {
                    // The All filter needs no login, so the label is set and the listener told as
                    // soon as the open selector is tapped.
                    if (selectorContainer.getAlpha() != 0.0f) {
                        typeText.setText(typeAllButton.getText());
                        selectorContainer.animate().alpha(0);
                        if (listener10 != null) {
                            listener10.onFilterChanged(ScopeFilter.All);
                        }
                    }
                    break;
                }
                case R.id.type_attention: {
                    if (selectorContainer.getAlpha() != 0.0f) {
                        // The selector is closed before the login check, so it also closes when
                        // the user is sent to log in; in that case the label and the filter stay
                        // as they were.
                        selectorContainer.animate().alpha(0);
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.openAccountFragment();
                            break;
                        }
                        typeText.setText(typeAttentionButton.getText());
                        if (listener10 != null) {
                            listener10.onFilterChanged(ScopeFilter.Attention);
                        }
                    }
                    break;
                }
                // Follows the same order as the Attention case: close the selector, check login,
                // then update the label and tell the listener.
                case R.id.type_friend: {
                    if (selectorContainer.getAlpha() != 0.0f) {
                        selectorContainer.animate().alpha(0);
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            AccountManager.openAccountFragment();
                            break;
                        }
                        typeText.setText(typeFriendButton.getText());
                        if (listener10 != null) {
                            listener10.onFilterChanged(ScopeFilter.Friend);
                        }
                    }
                    break;
                }
            }
        }
    }
}

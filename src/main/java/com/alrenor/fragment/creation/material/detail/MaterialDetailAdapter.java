/*
 * Binds a material detail screen to RecyclerView rows: a section adapter ties each of eleven type
 * constants to one group bundle and builds a view holder per type, plus header and footer holders
 * for a few types. Each holder checks the runtime type of its item's data (HeaderData, image URL
 * string, SourceInfo, tag list, ProjectMaterial, CharacterInfo array, Comment2) and leaves its
 * views alone for other data. Some holders use shared adapter state: image rows write and read a
 * per-URL height cache, and the comment header and the tags and page-jump footers choose their
 * look from how many items groups 8, 9 and 10 hold when they are created or bound. Clicks either
 * open other fragments through static calls or reach the host through the OnViewClickListener and
 * PageListener given to the constructor.
 */
package com.alrenor.fragment.creation.material.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lib.logging.Logger;
import base.lib.util.DeviceUtils;
import base.lib.util.ImageUrlUtils;
import base.lib.util.StringUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.common.DateUtils;
import com.alrenor.fragment.base.OnViewClickListener;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.creation.tag.TagDetailFragment;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.libs.pickimages.PhotoPicker;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.view.JustifyTextView;
import com.alrenor.view.TagsView;
import com.alrenor.view.section.SectionAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MaterialDetailAdapter extends SectionAdapter {
    /**
     * The constants double as view types and as indexes into groups, so groups[8] holds page-jump
     * items, and groups[9] and groups[10] hold the comment header and comment items that the
     * footer logic and CommentFooterHolder count.
     */
    public static final int TYPE_HEADER = 0; // 主体头部，包含主体信息
    public static final int TYPE_IMAGE = 1; // 图片
    public static final int TYPE_PAGE_SOURCE = 2; // 页面 Source
    public static final int TYPE_INTRO = 3; // 关联角色标题
    public static final int TYPE_IMAGE_ROW = 4; // 图片列
    public static final int TYPE_DIVIDER = 5; // 图片列下面的 Divider
    public static final int TYPE_TAGS = 6; // 标签列
    public static final int TYPE_POST = 7; // 这个主体参与的帖子
    public static final int TYPE_PAGE_JUMP = 8; // 帖子页翻页以及跳页的按钮行
    public static final int TYPE_COMMENT_HEADER = 9; // 评论头
    public static final int TYPE_COMMENT_ITEM = 10; // 评论

    /**
     * Keyed by image URL. ImageHolder.bind writes a height here whenever the URL carries a
     * parsable size. It reads the height back when the URL has no size, and falls back to a square
     * of the image width when nothing is cached.
     */
    final HashMap<String, Integer> imageHeights = new HashMap<>(); // 缓存图片的高，滚动回来时复用

    private final OnViewClickListener clickListener;
    private final PageListener pageListener;

    /**
     * The group array set up by the superclass constructor is replaced at once with createGroups,
     * so callers fill the eleven bundles by type index after construction. The two listeners are
     * kept for the holders that dispatch row clicks and page jumps.
     */
    public MaterialDetailAdapter(RecyclerView recyclerView, OnViewClickListener clickListener, int groupCount, PageListener pageListener) {
        super(recyclerView, groupCount);
        groups = createGroups();
        this.clickListener = clickListener;
        this.pageListener = pageListener;
    }

    // 每个 Type 对应一个分组
    public static TextBundle[] createGroups() {
        // Returns eleven empty bundles, one for each constant from 0 to 10. Adding a type without
        // adding a bundle here makes index reads such as groups[10] throw
        // ArrayIndexOutOfBoundsException.
        return new TextBundle[]{new TextBundle(), new TextBundle(),
                new TextBundle(), new TextBundle(), new TextBundle(),
                new TextBundle(), new TextBundle(), new TextBundle(),
                new TextBundle(), new TextBundle(), new TextBundle()};
    }

    /**
     * Only the comment-header type gets a section header, and it uses CommentFooterHolder, whose
     * bind picks its text from the comment groups. Every other type returns null, meaning no
     * header row.
     */
    @Override
    public @android.support.annotation.Nullable SectionViewHolder createHeaderHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_COMMENT_HEADER:
                return new ViewHolders.CommentFooterHolder(
                        this, inflater2.inflate(R.layout.fragment_creation_material_detail_cell_comment_header, parent, false));
            default:
                return null;
        }
    }

    /**
     * Adds a gray spacer after some sections. Posts always get one. The page-jump and tags
     * sections trade it by the size of group 8: when there are page-jump items the spacer follows
     * the page-jump row, and when there are none it follows the tags. Group 8 is read at the
     * moment the holder is created.
     */
    @Override
    public @android.support.annotation.Nullable SectionViewHolder createFooterHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_POST: // Post holder 的尾巴
                return new ViewHolders.FooterHolder(inflater2.inflate(R.layout.fragment_chunibyo_cell_general_footer, parent, false));
            case TYPE_PAGE_JUMP:
                return groups[8].items.size() <= 0 ? null : new ViewHolders.FooterHolder(inflater2.inflate(R.layout.fragment_chunibyo_cell_general_footer, parent, false));
            case TYPE_TAGS:
                return groups[8].items.size() <= 0 ? new ViewHolders.FooterHolder(inflater2.inflate(R.layout.fragment_chunibyo_cell_general_footer, parent, false)) : null;
            default:
                return null;
        }
    }

    /**
     * Picks the holder by type. Holders backed by a layout inflate against parent without
     * attaching to it. The image, title, tags, image-row and divider holders build their views in
     * code from the adapter's context. The comment header and comment item types share
     * CommentHolder, so both render a Comment2. Unknown types return null.
     */
    @Override
    public @android.support.annotation.Nullable SectionViewHolder createItemHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_HEADER:
                return new ViewHolders.HeaderHolder(inflater2.inflate(R.layout.fragment_creation_material_detail_cell_header, parent, false));
            case TYPE_IMAGE:
                return new ViewHolders.ImageHolder(this, new FrameLayout(context));
            case TYPE_PAGE_SOURCE:
                return new ViewHolders.PageSourceHolder(inflater2.inflate(R.layout.fragment_creation_material_detail_cell_page_source, parent, false));
            case TYPE_INTRO:
                return new ViewHolders.RelationTitleHolder(new TextView(context));
            case TYPE_TAGS:
                return new ViewHolders.TagsHolder(new TagsView(context));
            case TYPE_IMAGE_ROW:
                return new ViewHolders.ImageRowHolder(new LinearLayout(context));
            case TYPE_DIVIDER:
                return new ViewHolders.DividerHolder(new LinearLayout(context));
            case TYPE_POST:
                return new ViewHolders.PostHolder(inflater2.inflate(R.layout.fragment_chunibyo_cell_post, parent, false));
            case TYPE_PAGE_JUMP:
                return new ViewHolders.PageJumpHolder(pageListener, inflater2.inflate(R.layout.fragment_chunibyo_cell_page_jump, null));
            case TYPE_COMMENT_HEADER:
            case TYPE_COMMENT_ITEM:
                return new ViewHolders.CommentHolder(this, inflater2.inflate(R.layout.view_comment_item, parent, false));
            default:
                return null;
        }
    }

    public static class ViewHolders {
        /**
         * Top row of the screen. It shows an icon, a title, a subtitle, a relative time, a
         * two-column key/value label grid and a free-text body from a HeaderData item. Tapping any
         * of the four top views opens the homepage for the bound id.
         */
        public static class HeaderHolder extends SectionViewHolder implements View.OnClickListener, ItemBinder {
            private final ImageView iconView;
            private final TextView titleView;
            private final TextView subTitleView;
            private final TextView timeView;

            // 关键词标签
            private final GridLayout labelsArea;
            private final View labelsContainer;

            // 内容
            private final TextView contentView;

            private HeaderData data;
            private SectionItem boundItem;

            public HeaderHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();

                this.iconView = (ImageView)itemView.findViewById(R.id.icon_img);

                this.titleView = (TextView)itemView.findViewById(R.id.title_text);
                this.subTitleView = (TextView)itemView.findViewById(R.id.sub_title_text);
                this.timeView = (TextView)itemView.findViewById(R.id.time_text);

                this.labelsArea = (GridLayout)itemView.findViewById(R.id.kv_labels_area);
                this.labelsContainer = itemView.findViewById(R.id.kv_labels_container);

                this.contentView = (TextView)itemView.findViewById(R.id.content);

                // On API 19 and above, the header container's top margin grows by the status bar
                // height. This happens once, when the holder is created, so rebinding never adds
                // the height again.
                if (Build.VERSION.SDK_INT >= 19) {
                    LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams)itemView.findViewById(R.id.header_container).getLayoutParams();
                    int topOffset = DeviceUtils.getStatusBarHeight(context);
                    headerParams.topMargin += topOffset;
                }

                iconView.setOnClickListener(this);
                titleView.setOnClickListener(this);
                subTitleView.setOnClickListener(this);
                timeView.setOnClickListener(this);
            }

            /**
             * Returns early when the same SectionItem instance is already bound, so scrolling back
             * does not rebuild the label grid. boundItem is recorded even when the data is not
             * HeaderData, and in that case the views keep their previous contents.
             */
            @Override
            public void bind(SectionItem item) {
                if (this.boundItem == item) {
                    return;
                }
                if (item.data instanceof HeaderData) {
                    HeaderData data = (HeaderData)item.data;
                    this.data = data;

                    ImageLoader.loadAdaptiveCircle(data.icon, iconView);
                    titleView.setText(StringUtils.nullToEmpty(data.title));
                    subTitleView.setText(StringUtils.nullToEmpty(data.subTitle));

                    // With no parsed date the time text is cleared. Otherwise it shows the
                    // hours-or-days-ago text in parentheses with the 前 suffix.
                    if (data.getDate() == null) {
                        timeView.setText("");
                    } else {
                        timeView.setText("(" + DateUtils.hoursOrDaysAgo(data.getDate()) +"前)");
                    }

                    // Labels are rebuilt from scratch on every new bind, so the old rows are
                    // removed first.
                    if (labelsArea.getChildCount() != 0) {
                        labelsArea.removeAllViews();
                    }

                    Context context = labelsArea.getContext();
                    final int labelCount = data.labels.size();
                    // The label container is hidden only when both lists are empty; either list on
                    // its own keeps it visible.
                    if (labelCount == 0 && data.extraLabels.size() == 0) {
                        labelsContainer.setVisibility(View.GONE);
                    } else {
                        labelsContainer.setVisibility(View.VISIBLE);

                        labelsArea.setColumnCount(2);
                        // Plain labels fill two columns row by row: label i goes to row i / 2 and
                        // column i % 2. With 5 labels they take (0,0) (0,1) (1,0) (1,1) (2,0).
                        // Each cell is half the screen width minus 27dp, and its value stays on
                        // one ellipsized line.
                        for (int i = 0; i < labelCount; i++) {
                            GridLayout.LayoutParams labelParams = new GridLayout.LayoutParams(
                                    GridLayout.spec(i / 2),
                                    GridLayout.spec(i % 2 == 0 ? 0 : 1));
                            labelParams.width = DeviceUtils.getScreenWidth(context) / 2 - DeviceUtils.dpToPx(context, 27);
                            labelsArea.addView(
                                createLabelRow(context, data.labels.get(i), false),
                                labelParams);
                        }

                        // 额外标签从普通标签之后的行开始，每个占满两列
                        int extraRowStart = labelCount / 2 + 1;
                        // extraRowStart is labelCount / 2 + 1, so with 5 labels the extras start
                        // at row 3, and with no plain labels they start at row 1. Each extra label
                        // gets its own row spanning both columns, and its value may wrap over
                        // several lines.
                        for (int i = 0, len = data.extraLabels.size(); i < len; i++) {
                            labelsArea.addView(
                                createLabelRow(context, data.extraLabels.get(i), true),
                                new GridLayout.LayoutParams(
                                    GridLayout.spec(extraRowStart + i),
                                    GridLayout.spec(0, 2)));
                        }
                    }

                    // 内容
                    LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                    // Non-empty content gets 20dp above and 8dp below. Empty content clears the
                    // text and sets both margins to zero, so no gap is kept for it.
                    if (!TextUtils.isEmpty(data.content)) {
                        contentView.setText(data.content);
                        contentLayoutParams.topMargin = DeviceUtils.dpToPx(context, 20);
                        contentLayoutParams.bottomMargin = DeviceUtils.dpToPx(context, 8);
                    } else {
                        contentView.setText("");
                        contentLayoutParams.topMargin = 0;
                        contentLayoutParams.bottomMargin = 0;
                    }
                }
                this.boundItem = item;
            }

            /**
             * Builds one key/value row in a horizontal layout with weight sum 1. The key wraps its
             * content, stays on one line and gets ": " appended. The value fills the remaining
             * width through weight 1 and a zero width. When nativeBreakLine is true the value may
             * wrap, with 4dp extra line spacing; when it is false the value is forced onto one
             * ellipsized line.
             */
            private View createLabelRow(Context context, HeaderData.KeyValue kv, boolean nativeBreakLine) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setWeightSum(1);

                TextView tvKey = new JustifyTextView(context);
                tvKey.setTextSize(14);
                tvKey.setTextColor(context.getResources().getColor(R.color.text_normal_secondary));
                tvKey.setText(kv.key + ": ");
                tvKey.setSingleLine(true);
                tvKey.setEllipsize(TextUtils.TruncateAt.END);
                tvKey.setGravity(Gravity.CENTER_VERTICAL);


                TextView tvVal = new JustifyTextView(context);
                tvVal.setTextSize(14);
                tvVal.setTextColor(context.getResources().getColor(R.color.text_normal_primary));
                tvVal.setText(kv.value);
                tvVal.setGravity(Gravity.CENTER_VERTICAL);
                tvVal.setLineSpacing(DeviceUtils.dpToPx(context, 4), 1);

                if (!nativeBreakLine) {
                    tvVal.setSingleLine(true);
                    tvVal.setEllipsize(TextUtils.TruncateAt.END);
                }

                layout.addView(tvKey, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(tvVal, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                return layout;
            }

            /**
             * Shared by the icon, title, subtitle and time views. Before the first HeaderData
             * bind, data is null and taps do nothing.
             */
            @Override
            public void onClick(View v) {
                if (data != null) {
                    HomepageFragment.open(data.id);
                }
            }

            /**
             * Plain data for the header row. labels and extraLabels start as empty lists, which
             * bind relies on when it reads their sizes.
             */
            public static class HeaderData {
                public long id;
                public String icon;
                public String title;
                public String subTitle;

                public List<KeyValue> labels = new ArrayList<>();
                public List<KeyValue> extraLabels = new ArrayList<>();
                public String content;

                private Date date;

                public Date getDate() {
                    return date;
                }

                /**
                 * Stores the Date that DateUtils.parseDateTime returns. The getter hands back that
                 * result, and bind treats null as no date.
                 */
                public void setDate(String date) {
                    this.date = DateUtils.parseDateTime(date);
                }

                public static class KeyValue {
                    public final String key;
                    public final String value;

                    public KeyValue(String key, String value) {
                        this.key = key;
                        this.value = value;
                    }
                }
            }
        }

        /**
         * Full-width image row bound to an image URL string. It sizes the image view before the
         * load so the row height stays steady, and a tap opens a preview of every image in the
         * same group.
         */
        public static class ImageHolder extends SectionViewHolder implements View.OnClickListener, ItemBinder {
            final MaterialDetailAdapter adapter;
            final FrameLayout.LayoutParams layoutParams;
            final ImageView imageView;
            final Context context;
            final int imageWidth; // 图片宽度
            private final int paddingLeft;
            private final int paddingRight;

            public ImageHolder(MaterialDetailAdapter adapter, final View itemView) {
                super(itemView);
                this.adapter = adapter;
                this.context = itemView.getContext();

                // Side padding is zero, so imageWidth equals the screen width. The row keeps a 5dp
                // bottom padding as a gap between images.
                this.paddingLeft = 0;
                this.paddingRight = paddingLeft;

                int screenWidth = DeviceUtils.getScreenWidth(context);
                this.imageWidth = screenWidth - paddingRight - paddingLeft;

                int btm = DeviceUtils.dpToPx(context, 5);
                this.imageView = new PlaceHolderImageView(context);
                itemView.setPadding(paddingLeft, 0, paddingRight, btm);
                imageView.setAdjustViewBounds(true);

                FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout)itemView).addView(imageView, imageViewParams);
                // layoutParams keeps the image view's params so that each bind can change the
                // width and height in place.
                this.layoutParams = imageViewParams;
                ((FrameLayout)itemView).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                itemView.setBackgroundColor(Color.WHITE);

                imageView.setOnClickListener(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 图片拉伸填满容器
            }

            @Override
            public void bind(SectionItem item) {
                if (item.data instanceof String) {
                    String url = (String)item.data;
                    imageView.setTag(R.id.tag_data, item);

                    // When the URL yields a size, the height is scaled to imageWidth by the aspect
                    // ratio and capped at ImageLoader.defaultSize. For example, an 800 by 600
                    // image on a 1080px screen gives 600 / 800 × 1080 = 810. A width of 0 with a
                    // positive height makes the float quotient infinite; the cast turns that into
                    // Integer.MAX_VALUE, which takes the capped branch. The chosen height is also
                    // stored in imageHeights.
                    Point size = ImageUrlUtils.parseSize(url);
                    if (size != null) {
                        int h = (int) ((float) size.y / size.x * imageWidth);
                        if (h < ImageLoader.defaultSize) {
                            adapter.imageHeights.put(url, h);
                            layoutParams.height = h;
                            layoutParams.width = imageWidth;
                            ImageLoader.loadAdaptiveCenterCrop(url, imageView);
                        } else {
                            adapter.imageHeights.put(url, ImageLoader.defaultSize);
                            layoutParams.height = ImageLoader.defaultSize;
                            layoutParams.width = imageWidth;
                            ImageLoader.loadAdaptiveCenterCrop(url, imageView);
                        }
                    } else {
                        // With no parsable size, Glide loads the URL resized to imageWidth, with
                        // the default placeholder and an ImageLoadListener for this URL. Until the
                        // image arrives, the view takes a height cached earlier for the URL, or
                        // imageWidth, which gives a square slot.
                        com.bumptech.glide.Glide.with(context)
                                .load(ImageUrlUtils.applySize(url, imageWidth))
                                .placeholder(ImageLoader.getDefaultPlaceholder())
                                .listener(new ImageLoadListener(this, url))
                                .into(imageView);

                        Integer height = adapter.imageHeights.get(url);
                        if (height == null) {
                            layoutParams.height = imageWidth;
                        } else {
                            layoutParams.height = height;
                        }
                    }
                }
            }

            /**
             * Finds the tapped item through the tag set in bind, collects every entry of its group
             * in order as a URL string, and passes the position of the tapped URL. With duplicate
             * URLs the loop keeps the last match, and if nothing matches the index stays 0. Every
             * group item is cast to String, so the group must hold only URLs.
             */
            @Override
            public void onClick(View v) {
                SectionItem item = (SectionItem)v.getTag(R.id.tag_data);
                if (item != null) {
                    final String path = (String) item.data;
                    if (!TextUtils.isEmpty(path)) {
                        ArrayList<String> paths = new ArrayList<>();
                        int imageIndex = 0;
                        for (int i = 0, len = item.group.items.size(); i < len; i++) {
                            String imagePath = (String) item.group.items.get(i);
                            paths.add(imagePath);
                            if (path.equals(imagePath)) {
                                imageIndex = i;
                            }
                        }
                        PhotoPicker.previewImages(v.getContext(), imageIndex, paths);
                    }
                }
            }
        }

        /**
         * Source line under the images; bind acts only on SourceInfo data.
         */
        public static class PageSourceHolder extends SectionViewHolder implements ItemBinder {
            private final TextView sourceView;
            private final View separatorView;

            public PageSourceHolder(View itemView) {
                super(itemView);
                this.sourceView = (TextView)itemView.findViewById(R.id.source);
                this.separatorView = itemView.findViewById(R.id.sep);
            }

            @Override
            public void bind(SectionItem item) {
                if (item.data instanceof SourceInfo) {
                    SourceInfo src = (SourceInfo) item.data;
                    // There are three cases. With no detail and no label, both the text and its
                    // separator are hidden. With only a label, the label is shown alone. With a
                    // detail, the row shows "label: detail". Data of another type leaves
                    // visibility as it was.
                    if (TextUtils.isEmpty(src.detail)) {
                        if (TextUtils.isEmpty(src.label)) {
                            separatorView.setVisibility(View.GONE);
                            sourceView.setVisibility(View.GONE);
                        } else {
                            sourceView.setText(src.label);
                            separatorView.setVisibility(View.VISIBLE);
                            sourceView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        sourceView.setText(src.label + ": " + src.detail);
                        separatorView.setVisibility(View.VISIBLE);
                        sourceView.setVisibility(View.VISIBLE);
                    }
                }
            }

            public static class SourceInfo {
                public String label;
                public String detail;

                public SourceInfo(String label, String detail) {
                    this.label = label;
                    this.detail = detail;
                }
            }
        }

        /**
         * Tag cloud row backed by a TagsView, with a white background and 15dp horizontal and 20dp
         * vertical padding. Tapping a tag opens the tag detail screen with that tag's index and
         * text.
         */
        public static class TagsHolder extends SectionViewHolder implements TagsView.OnTagClickListener, ItemBinder {
            private SectionItem boundItem;

            public TagsHolder(TagsView container) {
                super(container);

                container.setListener(this);
                container.setBackgroundResource(android.R.color.white);

                Context context = container.getContext();
                int vPadding = DeviceUtils.dpToPx(context, 20);
                int hPadding = DeviceUtils.dpToPx(context, 15);
                container.setPadding(hPadding, vPadding, hPadding, vPadding);
            }

            /**
             * Skips rebinding the same item. Any ArrayList is treated as a list of TagsView.Tag.
             * An empty list skips setItems and fixes the row at 20dp tall as a spacer. A non-empty
             * list sets the tags and restores wrap-content height. requestLayout is needed because
             * the height is changed on the existing params object.
             */
            @Override
            public void bind(SectionItem item) {
                if (boundItem == item) {
                    return;
                }
                boundItem = item;
                if (item.data instanceof ArrayList) {
                    List<TagsView.Tag> tags = (List<TagsView.Tag>)item.data;
                    if (tags.size() == 0) {
                        itemView.getLayoutParams().height = DeviceUtils.dpToPx(itemView.getContext(), 20);
                        itemView.requestLayout();
                    } else {
                        ((TagsView)itemView).setItems(tags);
                        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        itemView.requestLayout();
                    }
                }
            }

            @Override
            public void onTagClick(TagsView container, TagsView.Tag tagItem) {
                TagDetailFragment.open(tagItem.index, tagItem.text);
            }

            /**
             * Tags here cannot be removed, so this callback is ignored.
             */
            @Override
            public void onTagRemove(TagsView container, TagsView.Tag tagItem) {
                // Do nothing
            }
        }

        /**
         * Row for a post that this material takes part in, bound from a ProjectMaterial.
         */
        public static class PostHolder extends SectionViewHolder implements ItemBinder {
            private final ImageView iconView;
            private final TextView titleView;
            private final TextView subTitleView;
            private final TextView joinCountView;
            private final View clickArea;

            public PostHolder(View itemView) {
                super(itemView);
                iconView = (ImageView)itemView.findViewById(R.id.icon_img);
                titleView = (TextView)itemView.findViewById(R.id.title);
                subTitleView = (TextView)itemView.findViewById(R.id.sub_title);
                joinCountView = (TextView)itemView.findViewById(R.id.join_count_text);
                clickArea = itemView.findViewById(R.id.clicked_area);
            }

            @Override
            public void bind(SectionItem item) {
                // Uses the first image URL, or null when the array is null or empty. Missing name
                // and review become empty strings. The join text is the comment count followed by
                // 人参与, or 0人参与 when the count is null.
                if (item.data instanceof ProjectMaterial) {
                    ProjectMaterial proj = (ProjectMaterial)item.data;
                    ImageLoader.loadAdaptiveRounded(proj.imageUrls != null && proj.imageUrls.length > 0 ? proj.imageUrls[0] : null, iconView);
                    titleView.setText(proj.materialName != null ? proj.materialName : "");
                    subTitleView.setText(proj.review != null ? proj.review : "");
                    joinCountView.setText(proj.commentCount != null ? proj.commentCount + "人参与" : "0人参与");
                }

                // A new EmptyClickListener is set on the click area on every bind, whatever the
                // data type.
                clickArea.setOnClickListener(new EmptyClickListener(this));
            }
        }

        /**
         * Gray spacer with primaryBackgroundColor. It binds nothing, so a single class serves any
         * section footer.
         */
        public static class FooterHolder extends SectionViewHolder implements ItemBinder {
            public FooterHolder(View itemView) {
                super(itemView);
                itemView.setBackgroundResource(R.color.primaryBackgroundColor);
            }

            @Override
            public void bind(SectionItem item) {

            }
        }

        public static class PageJumpHolder extends SectionViewHolder implements View.OnClickListener, ItemBinder {
            private final PageListener listener;

            /**
             * Listens on the next and forward buttons. bind does nothing because the row carries
             * no per-item data.
             */
            public PageJumpHolder(PageListener listener, View itemView) {
                super(itemView);
                itemView.findViewById(R.id.page_next).setOnClickListener(this);
                itemView.findViewById(R.id.page_forward).setOnClickListener(this);
                this.listener = listener;
            }

            @Override
            public void bind(SectionItem item) {

            }

            /**
             * Dispatches by view id to onPageNext or onPageForward. With a null listener, taps do
             * nothing.
             */
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.page_next:
                        if (listener != null) {
                            listener.onPageNext();
                        }
                        break;
                    case R.id.page_forward:
                        if (listener != null) {
                            listener.onPageForward();
                        }
                        break;
                }
            }
        }

        /** 评论头 */
        public static class CommentFooterHolder extends SectionViewHolder implements ItemBinder {
            /**
             * Shows a no-comment message on the page background color when both comment groups are
             * empty, and an all-comments label on white otherwise.
             */
            private final View rootView;
            private final TextView textView;
            private final MaterialDetailAdapter adapter;

            public CommentFooterHolder(MaterialDetailAdapter adapter, View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.textView = (TextView)itemView.findViewById(R.id.text);
                this.adapter = adapter;
            }

            @Override
            public void bind(SectionItem item) {
                // Ignores the bound item and reads groups 9 and 10 of the adapter at bind time, so
                // the text follows whatever those groups hold when the row is bound. Any
                // exception, such as one from a shorter group array, is logged, and the row keeps
                // its previous look.
                try {
                    List<Object> items1 = this.adapter.groups[9].items;
                    List<Object> items2 = this.adapter.groups[10].items;
                    if (items1.size() == 0 && items2.size() == 0) {
                        rootView.setBackgroundResource(R.color.primaryBackgroundColor);
                        this.textView.setText(R.string.comment_footer_no_comment);
                    } else {
                        rootView.setBackgroundResource(android.R.color.white);
                        this.textView.setText(R.string.comment_footer_all_comment);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

        /**
         * Thin rule below the image row: a 1px line on white, inset by ImageRowHolder.SIDE_MARGIN
         * on both sides with 8dp above it. Reading SIDE_MARGIN loads ImageRowHolder, so its static
         * block runs here if it has not run yet.
         */
        public static class DividerHolder extends SectionViewHolder implements ItemBinder {
            public DividerHolder(LinearLayout itemView) {
                super(itemView);
                Context context = itemView.getContext();
                itemView.setOrientation(LinearLayout.VERTICAL);

                View line = new View(context);
                line.setBackgroundResource(R.color.line_color);

                int lineWidth = ImageRowHolder.SIDE_MARGIN;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.setMargins(lineWidth, DeviceUtils.dpToPx(context, 8), lineWidth, 0);
                itemView.addView(line, params);

                itemView.setBackgroundResource(android.R.color.white);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void bind(SectionItem item) {

            }
        }

        /**
         * Fixed title text for related characters, set once at construction with 15dp side, 18dp
         * top and 10dp bottom padding and 12sp text. bind has nothing to update.
         */
        public static class RelationTitleHolder extends SectionViewHolder implements ItemBinder {
            public RelationTitleHolder(TextView itemView) {
                super(itemView);
                Context context = itemView.getContext();
                Resources res = context.getResources();
                itemView.setText(R.string.creation_introduce_relation_role);

                int sidePadding = DeviceUtils.dpToPx(context, 15);
                itemView.setPadding(sidePadding, DeviceUtils.dpToPx(context, 18), sidePadding, DeviceUtils.dpToPx(context, 10));
                itemView.setTextColor(res.getColor(R.color.text_normal_primary));
                itemView.setTextSize(12);
                itemView.setBackgroundResource(android.R.color.white);

                itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void bind(SectionItem item) {

            }
        }

        /**
         * Row of up to six round avatars for related characters. Each avatar keeps the character's
         * profile id in its tag so a tap can open that character.
         */
        public static class ImageRowHolder extends SectionViewHolder implements View.OnClickListener, ItemBinder {
            public static final int IMAGE_COUNT = 6;

            // 间距按 dp 换算，图片边长按屏幕宽度均分
            private static final int SIDE_MARGIN, BOTTOM_MARGIN, IMAGE_SIZE;
            static {
                // Computed once when the class loads, from the application instance's screen
                // width, so later width changes are not picked up. IMAGE_SIZE takes one side
                // margin off the width, divides the rest by six and subtracts a margin for each
                // slot. On a 1080px screen where 15dp is 45px: (1080 - 45) / 6 = 172, so
                // IMAGE_SIZE is 127, and six slots of margin plus image take 1032px.
                AlreNorApplication app = AlreNorApplication.getInstance2();
                int screenWidth = DeviceUtils.getScreenWidth(app);
                SIDE_MARGIN = DeviceUtils.dpToPx(app, 15);
                BOTTOM_MARGIN = DeviceUtils.dpToPx(app, 12);
                IMAGE_SIZE = ((screenWidth - SIDE_MARGIN) / IMAGE_COUNT) - SIDE_MARGIN;
            }

            public final ImageView[] imageViews = new ImageView[IMAGE_COUNT];
            public ImageRowHolder(LinearLayout itemView) {
                super(itemView);
                Context context = itemView.getContext();
                itemView.setOrientation(LinearLayout.HORIZONTAL);

                // Every slot gets a square IMAGE_SIZE view with a left margin of SIDE_MARGIN and a
                // bottom margin of BOTTOM_MARGIN. All slots share this holder as their click
                // listener.
                for (int i = 0, len = IMAGE_COUNT; i < len; i++) {
                    PlaceHolderImageView iv = new PlaceHolderImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(IMAGE_SIZE, IMAGE_SIZE);
                    params.setMargins(SIDE_MARGIN, 0, 0, BOTTOM_MARGIN);
                    itemView.addView(iv, params);
                    imageViews[i] = iv;
                    iv.setOnClickListener(this);
                }

                itemView.setBackgroundResource(android.R.color.white);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void bind(SectionItem item) {
                // Walks all six slots whatever the array length. Slots past the end of the array
                // or holding null are cleared in Glide, painted white and tagged 0, so a recycled
                // row loses its old avatars. Entries beyond the sixth are not shown.
                if (item.data instanceof CharacterInfo[]) {
                    CharacterInfo[] characters = (CharacterInfo[]) item.data;

                    for (int i = 0, len = characters.length; i < IMAGE_COUNT; i++) {
                        ImageView iv = imageViews[i];
                        if (i >= len) {
                            com.bumptech.glide.Glide.clear(iv);
                            iv.setImageResource(android.R.color.white);
                            iv.setTag(R.id.tag_data, 0);
                        } else {
                            CharacterInfo character = characters[i];
                            if (character == null) {
                                com.bumptech.glide.Glide.clear(iv);
                                iv.setImageResource(android.R.color.white);
                                iv.setTag(R.id.tag_data, 0);
                            } else {
                                iv.setTag(R.id.tag_data, character.profileId);
                                ImageLoader.loadAdaptiveRounded(character.avatarUrl, iv);
                            }
                        }
                    }
                }
            }

            /**
             * Reads the tag as an Integer and opens the character detail only for a non-null,
             * non-zero id; 0 marks an empty slot.
             */
            @Override
            public void onClick(View v) {
                Integer id = (Integer)v.getTag(R.id.tag_data);
                if (id != null && id != 0) {
                    RoleDetailFragment2.start(id);
                }
            }
        }

        /**
         * Comment row bound from a Comment2: highlighted author name, optional reply target,
         * message, friendly time and round avatar.
         */
        public static class CommentHolder extends SectionViewHolder implements View.OnClickListener, ItemBinder {
            final String anonymousName;

            private final ImageView avatarView;
            private final TextView nameView;
            private final TextView timeView;
            private final TextView messageView;
            private final MaterialDetailAdapter adapter;

            /**
             * highlightColor and anonymousName are looked up once per holder. anonymousName stands
             * in for a null nickname, for both the author and the reply target.
             */
            public final int highlightColor;

            private Comment2 boundItem;

            public CommentHolder(MaterialDetailAdapter adapter, View itemView) {
                super(itemView);
                Resources res = itemView.getResources();
                this.adapter = adapter;

                itemView.setBackgroundResource(android.R.color.white);

                this.avatarView = (ImageView) itemView.findViewById(R.id.image);
                this.nameView = (TextView) itemView.findViewById(R.id.name);
                this.timeView = (TextView) itemView.findViewById(R.id.time);
                this.messageView = (TextView) itemView.findViewById(R.id.message);

                this.highlightColor = res.getColor(R.color.color_primary);
                this.anonymousName = res.getString(R.string.profile_name_none);

                itemView.setOnClickListener(this);
                avatarView.setOnClickListener(this);
            }

            @Override
            public void bind(SectionItem item) {
                // Data of another type leaves the row and boundItem unchanged.
                if (item.data instanceof Comment2) {
                    Comment2 c = (Comment2)item.data;
                    Resources res = itemView.getResources();

                    boundItem = c;

                    // The first span covers only the author name, because it is set before
                    // anything else is appended.
                    SpannableStringBuilder sp = new SpannableStringBuilder();
                    sp.append(StringUtils.defaultIfNull(c.nickName, anonymousName));

                    try {
                        // 评论人名字高亮
                        sp.setSpan(new ForegroundColorSpan(highlightColor), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // 回复的对象
                        if (c.parentId > 0) {
                            // A parentId above 0 marks a reply: the reply text and the parent
                            // nickname are appended, and only the nickname gets a second highlight
                            // span starting at begin. If a span call throws, the error is logged
                            // and the text built so far is still shown.
                            sp.append(res.getString(R.string.comment_reply));
                            int begin = sp.length();
                            sp.append(StringUtils.defaultIfNull(c.parentNickName, anonymousName));
                            sp.setSpan(new ForegroundColorSpan(highlightColor), begin, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }

                    this.nameView.setText(sp);
                    this.messageView.setText(c.message);
                    this.timeView.setText(DateUtils.friendlyTime(c.createTime));

                    ImageLoader.loadAdaptiveCircle(c.avatarUrl, avatarView);
                }
            }

            /**
             * A tap on the avatar opens the commenter's homepage by uid. A tap on the row passes
             * the comment to the adapter's clickListener, when one was given. Nothing happens
             * before the first Comment2 bind.
             */
            @Override
            public void onClick(View v) {
                final Comment2 bound = this.boundItem;
                if (bound != null) {
                    if (v == this.avatarView) { // 点击头像去用户主页
                        HomepageFragment.open(bound.uid);
                    } else if (v == itemView) {
                        if (adapter.clickListener != null) {
                            adapter.clickListener.onViewClick(v, bound);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks for the page-jump row's two buttons. The adapter constructor receives them and
     * hands them to each PageJumpHolder.
     */
    public interface PageListener {
        void onPageNext();

        void onPageForward();
    }
}

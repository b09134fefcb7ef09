/*
 * Card holder for waterfall lists that shows either a ProjectMaterial or a CharacterInfo. bind
 * copies the model's cover, text, counts and like state into the views, sizes the cover from the
 * shared column width and the image's size, and attaches new cover, star and comment listeners.
 * Likes are shown before the server answers: LikeClickListener flips the star and sends a
 * LikeRequest with this holder as callback. onSuccess then updates the model through applyLike and
 * notifies the listener, while onFailure resets the star. item, listener and liked are
 * package-private so the click listeners can read them when clicked.
 */
package com.alrenor.view.waterfall;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.lib.util.DeviceUtils;
import base.lib.util.ImageUrlUtils;
import base.lib.util.StringUtils;
import base.lib.util.CommonUtils;
import base.lib.util.glide.CornerRounding;
import base.lib.util.glide.ImageLoader;

import com.bumptech.glide.Glide;
import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.model.LikeRequest;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.ProjectMaterial;

import okhttp3.Call;

/**
 * 瀑布流卡片的ViewHolder，持有布局中View的引用。
 */
public class WaterfallViewHolder<T> extends RecyclerView.ViewHolder implements LikeRequest.LikeCallback {
    /**
     * Backgrounds used when a card has no cover URL. The index comes from the description's hash.
     */
    private static final int[] placeholderImages = {
            R.drawable.material_no_image_bg_1,
            R.drawable.material_no_image_bg_2,
            R.drawable.material_no_image_bg_3
    };

    private ImageView coverView;
    private TextView titleView;
    private TextView contentView;
    private TextView starCountView;
    private TextView commentCountView;

    private ImageView starIcon;
    private ImageView commentIcon;

    /**
     * Set by bind. The click listeners read it when a tap happens, so they act on the current
     * binding.
     */
    T item;
    ActionListener listener;

    /**
     * Mirrors the star icon on screen. After a tap it runs ahead of the model until the request
     * answers.
     */
    boolean liked = false;

    public WaterfallViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.ids_title);
        contentView = (TextView) view.findViewById(R.id.ids_content);
        starCountView = (TextView) view.findViewById(R.id.ids_star);
        commentCountView = (TextView) view.findViewById(R.id.ids_comment);
        coverView = (ImageView) view.findViewById(R.id.ids_image);
        starIcon = (ImageView) view.findViewById(R.id.ids_star_iv);
        commentIcon = (ImageView) view.findViewById(R.id.ids_comment_iv);

        // 图像异步加载需要宽高信息
        ViewGroup.LayoutParams lps = coverView.getLayoutParams();
        // The initial cover is a square half the screen wide. bind replaces both width and height
        // for each known model.
        lps.height = DeviceUtils.getScreenWidth(view.getContext())/2;
        lps.width = DeviceUtils.getScreenWidth(view.getContext())/2;
    }

    /**
     * Changes only the flag and the icon's selected state. The counts stay as they are.
     */
    void updateLiked(boolean liked) {
        this.liked = liked;
        if (starIcon != null) {
            starIcon.setSelected(liked);
        }
    }

    // local update on like property of the item.
    private void applyLike(boolean add) {
        // Does nothing without a count view or a bound item. A removal at a count of 0 stays at 0
        // instead of going negative.
        if (starCountView != null && item != null) {
            if (item instanceof ProjectMaterial) {
                ProjectMaterial mi = (ProjectMaterial) item;
                if (add) {
                    mi.likeCount += 1;
                } else {
                    mi.likeCount -= 1;
                    if (mi.likeCount < 0) {
                        mi.likeCount = 0;
                    }
                }
                // The model's flag is flipped rather than set from add, while the icon below
                // follows add.
                mi.liked = !mi.liked;
                starCountView.setText(mi.likeCount + "");
            } else if (item instanceof CharacterInfo) {
                CharacterInfo ri = (CharacterInfo) item;
                if (add) {
                    ri.likeCount += 1;
                } else {
                    ri.likeCount -= 1;
                    if (ri.likeCount < 0) {
                        ri.likeCount = 0;
                    }
                }
                ri.liked = !ri.liked;
                starCountView.setText(ri.likeCount + "");
            }
            updateLiked(add);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void bind(final T type) {
        // A null model blanks the texts, hides the title and drops the item. The click listeners
        // set by an earlier bind stay attached.
        if (type == null) {
            // clean all fields.
            starCountView.setText("");
            commentCountView.setText("");
            titleView.setVisibility(View.GONE);
            ImageLoader.loadAdaptiveRounded("", coverView);
            contentView.setText("");
            item = null;
        } else {
            Context ctx = itemView.getContext();
            item = type;

            String coverUrl = null;
            String description = null;
            String name = null;
            int likeCount = 0;
            int commentCount = 0;
            int dataId = 0;
            boolean liked = false;
            ContentType type2;

            if (item instanceof ProjectMaterial) {
                ProjectMaterial project = (ProjectMaterial) item;
                coverUrl = project.getFirstImageUrl();
                description = project.content;
                name = project.materialName;
                likeCount = project.likeCount;
                commentCount = project.commentCount;
                dataId = project.materialId;
                liked = project.liked;
                type2 = ContentType.Material;
            } else if (item instanceof CharacterInfo) {
                CharacterInfo role = (CharacterInfo) item;
                // 角色取第一张图作为封面
                if (role.images != null && role.images.size() > 0) {
                    coverUrl = role.images.get(0).imageSrc;
                }
                description = role.property;
                name = role.name;
                likeCount = role.likeCount;
                commentCount = role.commentCount;
                dataId = role.profileId;
                liked = role.liked;
                type2 = ContentType.Role;
            } else {
                // For any other type, item is already replaced, but the views and listeners keep
                // the previous binding.
                return;
            }

            // 根据设备计算的宽度，进行计算合适的高度，否则 default bg 会被拉伸变形。
            int dw = WaterfallSpacing.columnWidth;
            ViewGroup.LayoutParams lps = coverView.getLayoutParams();
            lps.width = dw;
            int dh = 0;
            Point size = ImageUrlUtils.parseSize(coverUrl);
            if (size != null && size.y > 0 && size.x > 0) {
                // The height follows the image's aspect ratio, rounded. For example, dw = 480 with
                // a 800x1200 image gives 480 * 1200 / 800 = 720. Without a parsed size, dh stays
                // 0.
                dh = (int) (((float) dw * size.y) / size.x + 0.5);
            }

            // The height is clamped to between one and two column widths. For dw = 480, a wide
            // image's 192 becomes 480 and a tall one's 2400 becomes 960.
            if (dh < dw) {
                dh = dw;
            }
            if (dh > dw * 2) {
                dh = dw * 2;
            }

            lps.height = dh;
            // 根据宽高计算结果重新设置 contentView 的宽高
            contentView.getLayoutParams().width = lps.width;
            contentView.getLayoutParams().height = lps.height;

            // 无图模式，显示文字内容
            if (TextUtils.isEmpty(coverUrl)) {
                contentView.getLayoutParams().width = lps.width;
                contentView.getLayoutParams().height = lps.height;

                // 设置contentview的行数
                int lineH = contentView.getLineHeight();
                if (lineH > 0) {
                    // The visible lines are whatever fits the cover height inside the padding. For
                    // example, (480 - 20 - 20) / 44 gives 10 lines.
                    contentView.setMaxLines((dh - contentView.getPaddingTop() - contentView.getPaddingBottom()) / lineH);
                }
                String showDes = StringUtils.nullToEmpty(description);
                // The same description always picks the same placeholder, so a card keeps its
                // background across rebinds.
                final int imgId = Math.abs(showDes.hashCode()) % placeholderImages.length;

                contentView.setText(showDes);
                contentView.setVisibility(View.VISIBLE);
                // Glide.clear cancels any load still pending for this recycled view, so it cannot
                // later replace the placeholder.
                Glide.clear(coverView);      // 需要手动清理浏览过的图片
                coverView.setImageResource(placeholderImages[imgId]);

                contentView.requestLayout();
            } else {
                // The cover is center-cropped with only its top corners rounded, and the text view
                // is hidden.
                ImageLoader.loadAdaptiveWithTransforms(coverUrl, coverView,
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(ctx),
                        new CornerRounding(ctx, ImageLoader.defaultCornerRadius,
                                0, CornerRounding.CornerPosition.TOP));
                contentView.setVisibility(View.GONE);
            }
            coverView.requestLayout();

            if (TextUtils.isEmpty(name)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(name == null ? "" : name);
            starCountView.setText(likeCount + "");
            commentCountView.setText(commentCount + "");

            // The star starts from the model's flag, which also seeds liked for the next tap.
            updateLiked(liked);

            // New listeners are created on every bind so they carry this model's id and content
            // type.
            coverView.setOnClickListener(new ImageClickListener(this, dataId));
            starIcon.setOnClickListener(new LikeClickListener(this, dataId, type2));
            commentIcon.setOnClickListener(new CommentClickListener(this));

            // The tag lets code that holds only the card view reach the bound model.
            itemView.setTag(item);
        }
    }

    @Override
    public void onSuccess(LikeRequest request, boolean b, LikeRequest.LikeAction action) {
        // The star is re-enabled on every result, before any other check.
        if (starIcon != null) {
            starIcon.setEnabled(true);
        }

        // When the user is no longer logged in, a toast is shown and the result is ignored.
        if (!AccountManager.getInstance().isLoggedIn()) {
            Toast.makeText(AlreNorApplication.getInstance2(), R.string.nologin_tips_waterfall, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (action) {
            case Get:
                // Get only syncs the icon and leaves counts and the model untouched.
                updateLiked(b);
                break;
            case Add:
                // Add and Del update the model's count and flag and then notify the listener, if
                // one is set.
                applyLike(true);
                if (listener != null) {
                    listener.onLikeChanged(item);
                }
                break;
            case Del:
                applyLike(false);
                if (listener != null) {
                    listener.onLikeChanged(item);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(LikeRequest request, Call call, Exception e, LikeRequest.LikeAction action, boolean toastShown) {
        if (starIcon != null) {
            starIcon.setEnabled(true);
        }
        // The toast appears only when the request has not shown one already.
        if (!toastShown) {
            CommonUtils.showToast(R.string.toast_fail);
        }
        // The optimistic flip is undone: a failed Add shows not liked and a failed Del shows
        // liked. Other actions leave the star alone.
        switch (action) {
            case Add:
                updateLiked(false);
                break;
            case Del:
                updateLiked(true);
                break;
            default:
                break;
        }
    }
}

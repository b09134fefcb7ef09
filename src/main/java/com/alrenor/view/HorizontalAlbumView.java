/*
 * Shows a horizontally scrolling strip of images loaded from URLs. Each image is sized from
 * dimensions parsed from its URL, padding lets the first and last image scroll to the center, and
 * images shrink as they move away from the center. setUrls clears the per-index size, spacing and
 * offset caches and waits for a measured size; layoutItems then sets the padding and the total
 * content width. Every scroll runs loadVisibleImages, which places pooled ImageViews by left
 * margin inside one FrameLayout, and updateSelection, which scales the mapped views and reports
 * the item nearest the center. Taps open a full preview at the tapped or selected index.
 */
package com.alrenor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.lib.logging.Logger;
import base.lib.util.ImageUrlUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.libs.pickimages.PhotoPicker;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAlbumView extends HorizontalScrollView implements View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * Called with the index and URL of the item whose center is nearest the viewport center, only
     * when that index changes.
     */
    public static interface OnSelectedChangedListener {
        void onSelectedChanged(HorizontalAlbumView view, int position, String url);
    }

    private static final float MIN_SCALE = 0.9f;
    private static final float MAX_ASPECT_RATIO = 4 / 3f;// 高宽比

    private final List<String> urls = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();

    /**
     * Maps an item index to the ImageView showing it. An entry is dropped only when setUrls clears
     * the map or when its view is reused for another index, so the map can still hold items that
     * have scrolled off screen.
     */
    private final SparseArray<ImageView> visibleViews = new SparseArray<>();

    /**
     * Per-index results of getSpacing, getItemOffset and getItemSize. They depend on the URL list
     * and on the view's width and height, so setUrls clears them before any new layout.
     */
    private final SparseArray<Integer> spacingCache = new SparseArray<>();
    private final SparseArray<Integer> offsetCache = new SparseArray<>();
    private final SparseArray<Point> sizeCache = new SparseArray<>();

    private final FrameLayout contentLayout;
    private final int maxMargin;// 显示Item之间的间隔
    private final int maxHeightAdjust;// 高度调整
    private final float aspectRatio;// 高宽比

    private OnSelectedChangedListener selectedListener;
    /**
     * -1 means nothing is selected yet, so the first selection after setUrls always reaches the
     * listener.
     */
    private int selectedIndex;

    public HorizontalAlbumView(Context context) {
        this(context, null);
    }

    public HorizontalAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatio = MAX_ASPECT_RATIO;// 高宽比
        selectedIndex = -1;

        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        // With clipping off, items are still drawn inside the left and right padding that
        // layoutItems adds so the end items can reach the center.
        setClipToPadding(false);

        Resources resources = getResources();
        maxMargin = resources.getDimensionPixelOffset(R.dimen.horizontal_album_max_margin);
        maxHeightAdjust = resources.getDimensionPixelOffset(R.dimen.horizontal_album_max_height_adjust);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        contentLayout = new FrameLayout(context);
        // The content frame starts zero wide; layoutItems later sets its width to the sum of all
        // item widths and spacings.
        linearLayout.addView(contentLayout, 0, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setOnClickListener(this);
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        selectedListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setUrls(List<String> urls) {
        sizeCache.clear();
        spacingCache.clear();
        offsetCache.clear();
        visibleViews.clear();

        this.urls.clear();
        // Resetting to -1 makes updateSelection report the new nearest item even when its index
        // matches the old selection.
        selectedIndex = -1;

        if (urls != null)
            this.urls.addAll(urls);

        // 当前View并未经过Layout，获取不到节点宽高，从而无法计算 Padding
        layoutWhenReady();
    }

    private void layoutWhenReady() {
        // Before the first measure the width or height is 0, and every size would be computed from
        // it, so layout waits for a one-shot layout-change callback.
        if (getWidth() == 0 || getHeight() == 0) {
            addOnLayoutChangeListener(this);
            requestLayout();
        } else {
            layoutItems();
        }
    }

    /**
     * Runs once after the deferred layout and then unregisters itself, so later size changes do
     * not rerun layoutItems through this path.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 只调用一次
        removeOnLayoutChangeListener(this);
        layoutItems();
    }

    // 布局各元素和Padding
    private void layoutItems() {
        int width = getWidth();
        int height = getHeight();

        if (width == 0 || height == 0)
            return;

        // Every pooled view is cleared and hidden so obtainImageView treats it as free and the new
        // item set starts from empty slots.
        for (ImageView imageView : imageViews) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        }

        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();

        // Example: with a 1080 px wide view and a 600 px first item, the left padding is (1080 -
        // 600) / 2 = 240, so at scroll 0 the first item sits centered; the right padding does the
        // same for the last item.
        if (!urls.isEmpty()) {
            // 设置滑动左边距和右边距
            int left = (width - getItemSize(0).x) / 2;
            int right = (width - getItemSize(urls.size() - 1).x) / 2;
            setPadding(left, getPaddingTop(), right, getPaddingBottom());

            // 重新布局节点
            // 获取最大总宽
            int maxWidth = 0;
            // The total width is every item width plus the spacing after each item except the
            // last, which equals the last item's offset plus its width.
            for (int i = 0; i < urls.size(); i++) {
                maxWidth += getItemSize(i).x;
                // 需要间隔 spacing
                if (i < urls.size() - 1)
                    maxWidth += getSpacing(i);
            }
            layoutParams.width = maxWidth;
        } else {
            setPadding(0, getPaddingTop(), 0, getPaddingBottom());
            int maxWidth = 0;
            layoutParams.width =  maxWidth;
        }
        contentLayout.requestLayout();
        // scrollTo does not call onScrollChanged when the position is unchanged, so refreshItems
        // is called directly to load the images near the start and select the first item.
        scrollTo(0, 0);
        refreshItems();
    }

    // 重点是监听滑动
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItems();
    }

    private void refreshItems() {
        // 获取一下可见节点
        loadVisibleImages();

        // 获取当前选中节点
        updateSelection();
    }

    // 加载可见：imageList 加载图片
    private void loadVisibleImages() {
        // Subtracting the left padding puts the scroll position in the same coordinates as the
        // item offsets.
        int scrollX = getScrollX() - getPaddingLeft();
        int visibleWidth = getWidth();

        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = visibleViews.get(i);
            if (imageView == null) {
                Point size = getItemSize(i);
                // The test below reduces to x between scrollX - width and scrollX + visibleWidth,
                // so every item touching the viewport, edges included, is loaded; items that are
                // already mapped are skipped.
                int x = getItemOffset(i);

                // 与可见区域相交时加载
                if (x >= scrollX - size.x
                        && x + size.x <= scrollX + visibleWidth + size.x)
                    loadImage(i);
            }
        }
    }

    private void updateSelection() {
        // 距离中心最近
        int scrollX = getScrollX() - getPaddingLeft();
        int visibleWidth = getWidth();
        int visibleCenterX = scrollX + visibleWidth / 2;

        // Starting from the current index keeps the selection unchanged when no view is mapped.
        int index = selectedIndex;
        int min = Integer.MAX_VALUE;

        // 可见区域
        for (int i = 0; i < visibleViews.size(); i++) {
            int position = visibleViews.keyAt(i);
            ImageView imageView = visibleViews.get(position);

            Point size = getItemSize(position);
            // 当前Item左边起始位置
            int x = getItemOffset(position);

            // 当前Item中心位置
            int centerX = x + size.x / 2;
            // 中心点差值绝对值
            int distance = Math.abs(centerX - visibleCenterX);
            // Strict less-than keeps the lower index on a tie, because SparseArray iterates its
            // keys in ascending order.
            if (distance < min) {
                index = position;
                min = distance;
            }

            // sizeX 为 Item 宽度加间隔
            int sizeX = size.x + getSpacing(i);
            // 当前 Item 缩放度
            int distance2 = Math.abs(x - (scrollX + (visibleWidth - size.x) / 2));
            // 差值0~1
            float deltaScale = 1 - (sizeX - distance2) * 1.0f / sizeX;
            // 最大差值0.1
            float gap = deltaScale * (1 - MIN_SCALE);
            // The scale works out to 1 - 0.1 * distance2 / sizeX. An item whose left edge sits
            // where a centered item's would gets 1.0, and with sizeX 640 a distance of 320 gives
            // 0.95. There is no lower bound, so items more than one step away go below 0.9.
            imageView.setScaleX(1 - gap);
            imageView.setScaleY(1 - gap);
        }

        // 当居中的Item有变化时，修改当前选中的
        if (index != selectedIndex) {
            // The listener hears only of a changed index that lies inside the URL list.
            selectedIndex = index;
            // 非空：找到当前选中回调
            if (selectedListener != null && selectedIndex >= 0 && selectedIndex < urls.size())
                selectedListener.onSelectedChanged(this, selectedIndex, urls.get(selectedIndex));
        }
    }

    private void loadImage(int index) {
        if (index < 0 || index >= urls.size())
            return;
        // An index that already has a view keeps it, so each image is requested only once while it
        // stays mapped.
        ImageView imageView = visibleViews.get(index);
        if (imageView == null) {
            // 获取ImageView
            imageView = obtainImageView();
            // 设置点击事件
            imageView.setOnClickListener(this);
            imageView.setVisibility(VISIBLE);
            Point size = getItemSize(index);
            // The cast works because obtainImageView gives every pooled view FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
            params.width = size.x;
            params.height = size.y;
            // 左边起始位置
            params.leftMargin = getItemOffset(index);

            // Items are positioned only by their left margin inside the frame and are centered
            // vertically by the gravity set when the view was created.
            imageView.requestLayout();
            // 加载图片
            String url = urls.get(index);;
            // After loading, the reused view may still be mapped to its previous index, so that
            // mapping is removed before the new index is stored; otherwise two indices would point
            // at one view.
            ImageLoader.loadAdaptiveCenterCrop(url, imageView);

            // 取消映射
            unmapView(imageView);
            // 缓存映射
            visibleViews.put(index, imageView);
        }
    }

    private void unmapView(ImageView imageView) {
        // Searches by view and removes at most one mapping; a view that is not mapped gives -1 and
        // nothing is removed.
        int index = visibleViews.indexOfValue(imageView);
        if (index >= 0)
            visibleViews.removeAt(index);
    }

    // 复用隐藏或不可见的ImageView，没有则新建
    @NonNull
    private ImageView obtainImageView() {
        // A view counts as free if it is hidden, or if its left margin and width place it wholly
        // outside the visible range; the first match in creation order is reused.
        int scrollX = getScrollX() - getPaddingLeft();
        int visibleWidth = getWidth();

        ImageView result = null;
        // 遍历ImageViewList
        for (ImageView imageView : imageViews) {
            if (imageView.getVisibility() == GONE) {
                result = imageView;
                break;
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
            int startX = params.leftMargin;
            int endX = params.leftMargin + params.width;
            // 判断不可见
            if (startX > scrollX + visibleWidth || endX < scrollX) {
                result = imageView;
                break;
            }
        }

        // When no view is free, a new transparent placeholder view is created, centered vertically
        // in the content frame and added to the pool; the pool never shrinks.
        if (result == null) {
            PlaceHolderImageView placeHolderImageView = new PlaceHolderImageView(getContext());
            result = placeHolderImageView;
            placeHolderImageView.setPlaceHolderBackgroundDrawable(android.R.color.transparent);
            result.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            // 垂直居中
            params.gravity = Gravity.CENTER_VERTICAL;
            result.setLayoutParams(params);
            contentLayout.addView(result);
            // Creating more than four views reports an error to the logger, but the new view is
            // still returned.
            imageViews.add(result);

            // 创建数量过多时上报
            if (imageViews.size() > 4)
                Logger.report(new RuntimeException("Too much image view created in album!"));
        }
        return result;
    }

    // 获取图片显示尺寸
    @NonNull
    private Point getItemSize(int index) {
        // Example with height 900 and maxHeightAdjust 100: maxHeight is 800 and maxWidth is 800 /
        // (4/3) = 600. A 1200x900 image (ratio 0.75) becomes 600x450, a 300x600 image (ratio 2)
        // becomes 400x800, and a URL without a usable size gets 600x800.
        Point size = sizeCache.get(index);
        if (size == null) {
            if (index >= 0 && index < urls.size())
                size = ImageUrlUtils.parseSize(urls.get(index));
            // 这里是高度调整值
            int maxHeight = getHeight() - maxHeightAdjust;
            int maxWidth = (int)(maxHeight / aspectRatio);

            if (size != null && size.x > 0 && size.y > 0) {
                // 高宽比大的时候，添加最大尺寸
                float ratio = size.y * 1.0f / size.x;
                if (ratio <= aspectRatio) {
                    if (size.x != maxWidth) {
                        // The parsed Point is rescaled in place and then cached, so later calls
                        // return that same object.
                        size.y = (int)(size.y * maxWidth * 1.0f / size.x);
                        size.x = maxWidth;
                    }
                } else {
                    if (size.y != maxHeight) {
                        size.x = (int)(size.x * maxHeight * 1.0f / size.y);
                        size.y = maxHeight;
                    }
                }
            } else {
                // 不符合条件则全配置
                size = new Point(maxWidth, maxHeight);
            }

            sizeCache.put(index, size);
        }

        return size;
    }

    // index 和 index + 1 之间的间距
    private int getSpacing(int index) {
        // space is the gap on each side of the centered item index. A small next item is placed so
        // that its right edge meets the viewport edge; otherwise the gap is maxMargin. With width
        // 1080, a 600 px item gives space 240, and with maxMargin 40 a 400 px next item gets 40
        // while a 100 px next item gets 140.
        Integer spacing = spacingCache.get(index);
        if (spacing == null) {
            // 0 ~ size.length - 1(不包括最后一个)
            if (index >= 0 && index < urls.size() - 1) {
                int width = getWidth();

                int size1x = getItemSize(index).x;
                int size2x = getItemSize(index + 1).x;
                // 剩下空间的一半宽
                int space = (width - size1x) / 2;

                if (size2x > space - maxMargin)
                    spacing = maxMargin;
                else
                    spacing = space - size2x;
            } else {
                // The last index and out-of-range indices have no following item, so their spacing
                // is 0.
                spacing = 0;
            }
            spacingCache.put(index, spacing);
        }

        return spacing;
    }

    // 图片左侧起始位置
    private int getItemOffset(int index) {
        // The offset is the sum of width plus spacing over all earlier items, for example 600 + 40
        // = 640 for index 1; index 0 and out-of-range indices give 0.
        Integer offset = offsetCache.get(index);
        if (offset == null) {
            offset = 0;
            if (index > 0 && index < urls.size()) {
                int x = 0;
                for (int i = 0; i < index; i++) {
                    // 宽 + 间隔值
                    x += getItemSize(i).x + getSpacing(i);
                }

                offset = x;
            }

            offsetCache.put(index, offset);
        }

        return offset;
    }

    @Override
    public void onClick(View view) {
        // A tap on the frame itself previews the selected item, and a tap on an image previews the
        // index it is mapped to; -1 opens nothing.
        int index = -1;

        // 这里是选中
        if (view == contentLayout) {
            index = selectedIndex;
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView)view;
            int position = visibleViews.indexOfValue(imageView);
            if (position >= 0)
                index = visibleViews.keyAt(position);
        }

        if (index >= 0)
            PhotoPicker.previewImages(getContext(), index, new ArrayList<>(urls));
    }

}

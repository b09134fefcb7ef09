/*
 * RecyclerView adapter for the browse list. It owns an ordered list of PageInfo pages that the
 * fragment grows with prependItems() and appendItems(), and each of those calls redraws the whole
 * list. Each row is a PageViewHolder. When bound, the holder sizes its ImageView from the page's
 * image URL, shows a spinner, and asks the FragmentImageLoader to load this page's image, together
 * with the next few, into the holder's CoverImageTarget.
 */
package com.alrenor.fragment.browse;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import base.lib.util.DeviceUtils;
import base.lib.util.ImageUrlUtils;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ViewTarget;
import com.leimuliya.app.R;
import com.alrenor.cache.FragmentImageLoader;
import com.alrenor.model.PageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseAdapter extends RecyclerView.Adapter {
    private final FragmentImageLoader imageLoader;

    private Context context;
    private List<PageInfo> items;

    public BrowseAdapter(RecyclerView recyclerView, FragmentImageLoader imageLoader) {
        this.context = recyclerView.getContext();
        this.imageLoader = imageLoader;
        items = new ArrayList<>();
    }

    public PageViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.browse_list_item, viewGroup, false);
        return new PageViewHolder(view);
    }

    public void bindHolder(PageViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return (items != null && !items.isEmpty()) ? items.size() : 0;
    }

    public PageInfo getItem(int position) {
        return (items != null) ? items.get(position) : null;
    }


    public void clear() {
        items.removeAll(items);
        notifyDataSetChanged();
    }


    /**
     * Puts the new pages ahead of the current ones while keeping the order within each group. For
     * example, [c3p1, c3p2] added before [c4p1] gives [c3p1, c3p2, c4p1]. The copy is built first
     * because items is emptied before it is refilled.
     */
    public void prependItems(List<PageInfo> coll) {
        List<PageInfo> cacheList = new ArrayList<>();
        cacheList.addAll(coll);
        cacheList.addAll(items);
        items.removeAll(items);
        items.addAll(cacheList);
        refresh(false);
    }

    public void appendItems(List<PageInfo> coll) {
        items.addAll(coll);
        refresh(false);
    }

    public void refresh(boolean cleanCache) {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PageViewHolder) holder, position);
    }

    public class PageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Created once per holder in the constructor and reused for every bind, so all image loads
         * for this row go to the same target.
         */
        private ViewTarget<ImageView, GlideDrawable> glideTarget;

        public ImageView imageView;
        public ProgressBar progressBar;

        public PageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_page);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            glideTarget = new CoverImageTarget(this, imageView, BrowseAdapter.this);
        }

        private void showProgress() {
            progressBar.setVisibility(View.VISIBLE);
        }

        final void hideProgress() {
            progressBar.setVisibility(View.GONE);
        }

        public void bind(final int i) {
            List<PageInfo> list = items;
            // An empty list or an out-of-range position leaves the row untouched.
            if (list == null || list.isEmpty() || i < 0 || i >= list.size()) {
                return;
            }

            // Size the image view before loading so that it has a height
            ImageView imageView = this.imageView;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = DeviceUtils.getScreenWidth(context);
            Point size = ImageUrlUtils.parseSize(list.get(i).getImageUrl());
            // The row spans the screen width and takes its height from the size parsed out of the
            // image URL. For example, a width of 1080 and an 800x1200 image give 1080*1200/800 =
            // 1620. Without a usable size, the row is one screen tall.
            if (null == size || size.y <= 0 || size.x <= 0) {
                layoutParams.height = DeviceUtils.getScreenHeight(context);
            } else {
                layoutParams.height = (layoutParams.width * size.y) / size.x;
            }
            imageView.requestLayout();

            // to becomes min(size, i + 6), so the load covers this page and up to five after it.
            // For example, i = 7 in a list of 10 gives pages 7 to 9, and i = 2 gives pages 2 to 7.
            int to = list.size();

            if(i + 6 <= to){
                to = i + 6;
            }
            List<String> imageUrls = new ArrayList<>();
            for(int j=0; j<list.size(); j++){
                imageUrls.add(list.get(j).getImageUrl());
            }
            String[] covers = Arrays.copyOfRange(imageUrls.toArray(new String[imageUrls.size()]),i, to);
            showProgress();
            // Clearing the drawable keeps a recycled row from showing its previous page while the
            // spinner runs.
            imageView.setImageDrawable(null);
            imageLoader.loadImages(context, covers, glideTarget);
            itemView.setTag(i);
        }
    }
}

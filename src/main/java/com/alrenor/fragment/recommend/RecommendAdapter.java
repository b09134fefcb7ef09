/*
 * Lays out the recommend feed as one header row followed by a fixed block of eight rows per
 * category: a title row, six image slots and one ad banner. Position arithmetic maps every adapter
 * position back to a category index and a slot, and RecommendSpanSizeLookup repeats the same
 * modulo rules so full-width rows take all three grid spans. The header view is built by the
 * fragment and handed in through setHeaderView. The other rows are inflated and bound from the
 * Category list given to setItems, and their click listeners read back data stored in view tags.
 */
package com.alrenor.fragment.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.common.DeepLinkRouter;
import com.alrenor.model.community.Category;
import com.alrenor.view.RecommendHeaderView;
import base.lib.util.glide.ImageLoader;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    //Header即第一个广告轮播
    public static final int TYPE_HEADER = 0;
    //每一组第一个是title
    public static final int TYPE_TITLE = 1;
    //每一组中的漫画图片
    public static final int TYPE_IMAGE = 2;
    //每一组最后是广告横幅
    public static final int TYPE_BANNER = 3;

    /**
     * Null until setItems is called; getItemCount reports zero while it is null, so no bind method
     * runs against it.
     */
    private List<Category> items;
    /**
     * A single view instance that serves as the header row; it must be set before the holder for
     * position 0 is created, because onCreateViewHolder wraps it directly.
     */
    private View headerView;


    private Context context;

    public RecommendAdapter(Context mContext) {
        context = mContext;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Stores the list reference without copying it and redraws every row; a null list empties the
     * feed.
     */
    public void setItems(List<Category> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the four types tested below, so this null start value is
        // never what gets returned.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            holder = new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_TITLE) {
            View titleView = LayoutInflater.from(context).inflate(R.layout.recommend_title, parent, false);
            holder = new TitleViewHolder(titleView);
        } else if (viewType == TYPE_BANNER) {
            View bannerView = LayoutInflater.from(context).inflate(R.layout.recommend_banner, parent, false);
            holder = new BannerViewHolder(bannerView);
        } else if (viewType == TYPE_IMAGE) {
            View imageView = LayoutInflater.from(context).inflate(R.layout.recommend_image_item, parent, false);
            holder = new ImageViewHolder(imageView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is not bound here; its content comes from the view the fragment built, not
        // from items.
        if (!(holder instanceof HeaderViewHolder)) {
            if (holder instanceof TitleViewHolder) {
                ((TitleViewHolder) holder).bind(position);
            } else if (holder instanceof BannerViewHolder) {
                ((BannerViewHolder) holder).bind(position);
            } else if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).bind(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One header plus eight rows per category: for example, 3 categories give 25 positions, 0
        // to 24.
        return items != null ? items.size() * 8 + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order. Position 0 is the header, positions 1, 9, 17 and so on are
        // titles, positions 8, 16, 24 and so on are banners, and the six positions in between are
        // images. For example, position 12 gives 12 % 8 = 4, so it is an image.
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position % 8 == 1) {
            return TYPE_TITLE;
        }
        if (position % 8 == 0) {
            return TYPE_BANNER;
        }
        return TYPE_IMAGE;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public RecommendHeaderView headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = (RecommendHeaderView) itemView;
        }

    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView titleView;
        public Button moreButton;

        public TitleViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.type_log);

            titleView = (TextView) itemView.findViewById(R.id.tv_recommend_title);

            moreButton = (Button) itemView.findViewById(R.id.btn_recommend_more);
        }

        public void bind(int position) {
            // Titles sit at 8i+1, so position 9 gives (9-1)/8 = 1, the second category.
            int index = (position - 1) / 8;

            Category item = items.get(index);

            if (item != null) {
                titleView.setText(item.name);
                moreButton.setTag(item);
                moreButton.setOnClickListener(new MoreClickListener(TitleViewHolder.this));
            }
        }
    }

    /**
     * Forwards the url to DeepLinkRouter.handleUrl; this is the step a banner tap ends in.
     */
    private void logEvent(String url) {
        DeepLinkRouter.handleUrl(url);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public ImageView image;
        public LinearLayout container;

        public ImageViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.recommend_image_container);

            image = (ImageView) itemView.findViewById(R.id.iv_recommend_image);

            titleView = (TextView) itemView.findViewById(R.id.tv_recommend_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_recommend_content);
        }

        public void bind(int position) {
            // For positions 8i+2 to 8i+7, index1 is i and index2 runs from 0 to 5. For example,
            // position 15 gives 14 / 8 = 1 and 14 % 8 - 1 = 5, which is the sixth anime of the
            // second category.
            int index1 = (position - 1) / 8;
            int index2 = (position - 1) % 8 - 1;
            Category item = items.get(index1);
            if (item != null) {
                // A category with fewer than six anime fills its remaining slots through the
                // placeholder branch below.
                if (index2 < item.animeList.size()) {

                    ImageLoader.loadAdaptiveRounded(item.animeList.get(index2).coverImageUrl, image);
                    container.setOnClickListener(new ImageClickListener(ImageViewHolder.this));
                    titleView.setText(item.animeList.get(index2).name);
                    contentView.setText(item.animeList.get(index2).description);
                    // ImageClickListener unboxes this projectId as the id passed to the detail
                    // fragment.
                    container.setTag(item.animeList.get(index2).projectId);
                } else {
                    // A recycled holder may still carry another item's image, listener and tag, so
                    // each one is reset here.
                    ImageLoader.loadResource(ImageLoader.getDefaultPlaceholder(), image);
                    container.setOnClickListener(null);
                    container.setTag(null);
                    titleView.setText("");
                    contentView.setText("");

                }

            }
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView bannerImage;
        public LinearLayout container;

        public BannerViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.recommend_banner_container);

            bannerImage = (ImageView) itemView.findViewById(R.id.iv_recommend_banner);
        }

        public void bind(int position) {
            // The banner sits at 8i+8, and (8i+7)/8 still gives i: for example, position 16 gives
            // 15 / 8 = 1.
            int index = (position - 1) / 8;
            Category item = items.get(index);

            if (item != null) {
                // Only the first ad is shown. The listener is attached only when that ad exists,
                // because BannerClickListener reads adList.get(0) from the tagged category.
                if (item.adList.size() > 0) {
                    ImageLoader.loadAdaptiveRounded(item.adList.get(0).imageSrc, bannerImage);
                    container.setTag(item);
                    container.setOnClickListener(new BannerClickListener(BannerViewHolder.this));
                } else {
                    ImageLoader.loadResource(ImageLoader.getDefaultPlaceholder(), bannerImage);
                    container.setOnClickListener(null);
                    container.setTag(null);
                }
            }
        }

        //供点击监听器调用外部类的私有方法
        void openUrl(String url) {
            logEvent(url);
        }
    }
}

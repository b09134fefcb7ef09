/*
 * Feeds a two-column staggered RecyclerView by flattening an array of TextBundle sections into one
 * list of Item rows, each carrying a view type. setBundles builds that list on the calling thread,
 * swaps it into items on the main thread and then runs the caller's callback, which in
 * FollowFragment calls notifyDataSetChanged. createItem picks a holder by type, and bindItem hands
 * the row's Item to the holder through CellBinder. Section 0 yields one full-width tags row and
 * section 1 yields one grid cell per project, each optionally framed by header and footer rows.
 */
package com.alrenor.fragment.follow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.data.TagSubscribeEvent;
import com.alrenor.fragment.base.OnViewClickListener;
import com.alrenor.fragment.creation.feed.recommend.RecommendFragment;
import com.alrenor.fragment.creation.introduce.CreationIntroduceFragment;
import com.alrenor.fragment.creation.tag.TagDetailFragment;
import com.alrenor.fragment.follow2.SubscribeTag;
import com.alrenor.fragment.follow2.TagItem;
import com.alrenor.model.TextBundle;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.TagsView;
import base.fragment.NavigationHelper;
import base.lib.obus.Obus;
import base.lib.util.DeviceUtils;
import base.lib.util.ThreadUtils;
import base.lib.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    /**
     * Types 0 and 1 equal section indexes, because buildItems uses the bundle index as the row
     * type: rows of bundles[0] get TYPE_TAGS and rows of bundles[1] get TYPE_FOLLOW. Header and
     * footer types are kept apart from those indexes.
     */
    public static final int TYPE_TAGS = 0;
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_HEADER_LABEL = 20;
    public static final int TYPE_HEADER_RECOMMEND = 30;
    public static final int TYPE_FOOTER_TAGS = 200;
    public static final int TYPE_FOOTER = 300;

    private final OnViewClickListener clickListener;
    private SpanSizeProvider spanProvider;
    private boolean showHeaders = true;
    private boolean showFooters = true;

    /**
     * Starts as two empty sections and is replaced by setBundles.
     */
    private TextBundle[] bundles = createBundles();

    /**
     * Rows read by bindItem, getDataCount and getItemType; buildItems replaces the whole list on
     * the main thread, and only a null bundle array clears it in place.
     */
    List<Item> items = new ArrayList<>();

    public FollowAdapter(RecyclerView rv, OnViewClickListener cl, int gapHeight) {
        super(rv, gapHeight);
        clickListener = cl;
    }

    /**
     * Returns a fresh two-section array: index 0 for the tag section and index 1 for the project
     * section, matching the header and footer cases in buildItems.
     */
    public static TextBundle[] createBundles() {

        return new TextBundle[]{
                new TextBundle(),
                new TextBundle()
        };
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case TYPE_TAGS:
                holder = new ViewHolders.TagsHolder(new TagsView(parent.getContext()));
                break;

            case TYPE_FOLLOW:
                holder = new ViewHolders.FollowItemHolder(inflater.inflate(R.layout.item_follow, parent, false));
                break;

            case TYPE_HEADER_LABEL:
            case TYPE_HEADER_RECOMMEND:
                holder = new ViewHolders.GeneralHeaderHolder(inflater.inflate(R.layout.fragment_chunibyo_cell_general_header, parent, false));
                break;

            case TYPE_FOOTER_TAGS:
            case TYPE_FOOTER:
                holder = new ViewHolders.FooterHolder(inflater.inflate(R.layout.fragment_chunibyo_cell_general_footer, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {

        List<Item> data = items;

        // Positions outside the current list are ignored, leaving the holder's previous content in
        // place.
        if (data == null || data.isEmpty() || position < 0 || position >= data.size()) {
            return;
        }

        // Every holder made in createItem implements CellBinder; FooterHolder's bind does nothing.
        if (holder instanceof CellBinder) {
            ((CellBinder) holder).bind(data.get(position));
        }
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemType(int position) {
        // Indexes items directly with no bounds check, so position must lie below getDataCount.
        return items.get(position).type;
    }

    /**
     * Takes effect only at the next setBundles call, because buildItems reads the flag while
     * building rows.
     */
    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    /**
     * Also read only during buildItems, so it needs a later setBundles to show.
     */
    public void setShowFooters(boolean showFooters) {
        this.showFooters = showFooters;
    }

    public void setSpanProvider(SpanSizeProvider provider) {
        spanProvider = provider;
    }

    /**
     * Stores the array and rebuilds the rows; with null the rows are cleared on the main thread
     * and callback is not run.
     */
    public void setBundles(TextBundle[] bundles, Runnable callback) {
        this.bundles = bundles;
        buildItems(bundles, callback);
    }

    private void buildItems(TextBundle[] bundles, final Runnable callback) {

        if (bundles == null) {
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    items.clear();
                    notifyDataSetChanged();
                }
            });
            return;
        }

        // Built locally and published only on the main thread, so items is only ever replaced with
        // a complete list.
        final List<Item> list = new ArrayList<>();

        // Example with both flags on, bundles[0] holding one tag list and bundles[1] three
        // projects: HEADER_LABEL, TAGS, FOOTER_TAGS, HEADER_RECOMMEND, FOLLOW, FOLLOW, FOLLOW,
        // seven rows. A section with no items adds nothing, not even its header.
        for (int i = 0; i < bundles.length; i++) {

            TextBundle b = bundles[i];

            // Each bundle and its items list must be non-null; createBundles supplies that shape.
            int count = b.items.size();

            // Headers carry the section's first element only to fill Item; the header holder reads
            // its text from item.bundle.
            if (showHeaders && count > 0) {

                switch (i) {
                    case 0:
                        list.add(new Item(TYPE_HEADER_LABEL, b.items.get(0), b, i));
                        break;
                    case 1:
                        list.add(new Item(TYPE_HEADER_RECOMMEND, b.items.get(0), b, i));
                        break;
                }
            }
            for (int j = 0; j < count; j++) {
                // Row type is the section index i itself.
                list.add(new Item(i, b.items.get(j), b, i));
            }

            // Only section 0 gets a footer row, carrying its last element.
            if (showFooters && count > 0) {
                switch (i) {
                    case 0:
                        list.add(new Item(TYPE_FOOTER_TAGS, b.items.get(count - 1), b, i));
                        break;
                }
            }
        }

        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The swap happens on the main thread; callback must notify the adapter, or the
                // view keeps showing old rows against the new list.
                items = list;
                callback.run();
            }
        });
    }

    /**
     * One flattened row: type selects the holder, data is the section element (the tag list or a
     * TagItem as FollowFragment fills them), bundle supplies header text, index is the section
     * index.
     */
    public class Item {
        public int type;
        public Object data;
        public TextBundle bundle;
        public int index;

        public Item(int type, Object data, TextBundle bundle, int index) {
            this.type = type;
            this.data = data;
            this.bundle = bundle;
            this.index = index;
        }
    }

    public interface CellBinder {
        void bind(Item item);
    }

    public static class ViewHolders {

        public static class GeneralHeaderHolder extends RecyclerView.ViewHolder implements CellBinder {

            public ImageView leftIcon;
            public ImageView rightIcon;
            public TextView title;
            public TextView titleSep;
            public TextView subTitle;

            public GeneralHeaderHolder(View itemView) {
                super(itemView);
                leftIcon = (ImageView) itemView.findViewById(R.id.icon_left);
                rightIcon = (ImageView) itemView.findViewById(R.id.icon_right);
                title = (TextView) itemView.findViewById(R.id.title);
                titleSep = (TextView) itemView.findViewById(R.id.title_sep);
                subTitle = (TextView) itemView.findViewById(R.id.sub_title);

                // Full-span params stretch the header across both grid columns, keeping the height
                // from the inflated layout.
                StaggeredGridLayoutManager.LayoutParams lp =
                        new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemView.getLayoutParams().height);
                lp.setFullSpan(true);
                itemView.setLayoutParams(lp);
            }

            @Override
            public void bind(Item item) {


                // One holder serves both header types; only the icons, separator colour and the
                // right icon's click action differ.
                switch (item.type) {
                    case TYPE_HEADER_LABEL:

                        leftIcon.setImageResource(R.drawable.icon_label);
                        if (rightIcon.getVisibility() != View.GONE) {
                            rightIcon.setVisibility(View.GONE);
                        }
                        rightIcon.setImageResource(R.drawable.icon_more_blue);
                        title.setText(item.bundle.title);
                        subTitle.setText(item.bundle.subtitle);
                        // The slash separator appears only when a subtitle exists, so a lone title
                        // has no trailing slash.
                        titleSep.setText(TextUtils.isEmpty(item.bundle.subtitle) ? "" : "/");
                        titleSep.setTextColor(0xFF16C8D9);
                        rightIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens RecommendFragment with no arguments through the shared
                                // navigator.
                                NavigationHelper.getInstance().getNavigator().startFragment(RecommendFragment.class.getName(), null);
                            }
                        });
                        break;
                    case TYPE_HEADER_RECOMMEND:
                        leftIcon.setImageResource(R.drawable.icon_recommend);
                        if (rightIcon.getVisibility() != View.GONE) {
                            rightIcon.setVisibility(View.GONE);
                        }
                        rightIcon.setImageResource(R.drawable.icon_more_yellow);
                        title.setText(item.bundle.title);
                        subTitle.setText(item.bundle.subtitle);
                        titleSep.setText(TextUtils.isEmpty(item.bundle.subtitle) ? "" : "/");
                        titleSep.setTextColor(0xFFFFBE4C);
                        rightIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                }
            }
        }

        public static class FooterHolder extends RecyclerView.ViewHolder implements CellBinder {

            public FooterHolder(View view) {
                super(view);
                // Full-span params so the footer crosses both columns like the header.
                StaggeredGridLayoutManager.LayoutParams lp =
                        new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
                lp.setFullSpan(true);
                view.setLayoutParams(lp);
            }

            @Override
            public void bind(Item i) {

            }
        }

        public static class TagsHolder extends RecyclerView.ViewHolder
                implements CellBinder, TagsView.OnTagClickListener {

            private Item currentItem;

            /**
             * Built in code rather than inflated, so padding, white background and full-span
             * wrap-content params are set here, and the holder registers itself for tag clicks.
             */
            public TagsHolder(TagsView view) {
                super(view);
                Context ctx = view.getContext();
                view.setListener(this);
                // 20dp bottom and 15dp side padding, converted to pixels for the current screen
                // density.
                int bottomPadding = DeviceUtils.dpToPx(ctx, 20.0F);
                int sidePadding = DeviceUtils.dpToPx(ctx, 15.0F);
                view.setPadding(
                        sidePadding,
                        0,
                        sidePadding,
                        bottomPadding
                );
                view.setBackgroundResource(android.R.color.white);
                StaggeredGridLayoutManager.LayoutParams lp =
                        new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                view.setLayoutParams(lp);
            }

            @Override
            public void bind(Item item) {
                // Section 0 stores the whole SubscribeTag list as one element, so this single row
                // renders every tag; each element is cast to SubscribeTag.
                if (item.data instanceof List) {
                    List<TagsView.Tag> list = new ArrayList<>();
                    List l = (List) item.data;
                    for (int i = 0; i < l.size(); i++) {
                        // needRed is compared through Boolean.TRUE.equals, so a null flag counts
                        // as false.
                        list.add(i, new TagsView.Tag(((SubscribeTag) l.get(i)).getId(), ((SubscribeTag) l.get(i)).getName(), Boolean.TRUE.equals(((SubscribeTag) l.get(i)).needRed)));
                    }
                    ((TagsView) itemView).setItems(list);
                }

                this.currentItem = item;
            }

            @Override
            public void onTagClick(TagsView view, final TagsView.Tag tag) {
                // Opens the tag detail, then after 1500 ms posts a type-2 TagSubscribeEvent, which
                // FollowFragment answers by reloading the tags and then the projects.
                TagDetailFragment.open(tag.index, tag.text);
                ThreadUtils.runOnMainLater(1500, new Runnable() {
                    @Override
                    public void run() {
                        Obus.getDefault().post(new TagSubscribeEvent(tag.index, 2));
                    }
                });
            }

            @Override
            public void onTagRemove(TagsView view, TagsView.Tag tag) {
            }
        }

        public static class FollowItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CellBinder {

            private final ImageView iconView;
            private final FrameLayout redDotLayout;
            private final TextView bottomText;
            private final TextView redDotNum;

            public FollowItemHolder(View v) {
                super(v);
                iconView = (ImageView) v.findViewById(R.id.ic_middle_iv);
                redDotLayout = (FrameLayout) v.findViewById(R.id.ic_middle_red);
                bottomText = (TextView) v.findViewById(R.id.ic_bottom_tv);
                redDotNum = (TextView) v.findViewById(R.id.ic_middle_red_num);
                iconView.setOnClickListener(this);
            }

            @Override
            public void bind(Item item) {

                // tagItem stays null for non-TagItem data and that null is still written to the
                // icon's tag, so a recycled holder cannot launch the previous row's project.
                TagItem tagItem = null;

                if (item.data instanceof TagItem) {
                    tagItem = (TagItem) item.data;
                    ImageLoader.loadAdaptiveRounded(tagItem.coverImageUrl, iconView);
                    bottomText.setText(TextUtils.isEmpty(tagItem.name) ? "" : tagItem.name);
                    // The badge shows only for positive counts: 3 shows "3", while 0 hides the
                    // badge.
                    if (tagItem.needRedCount > 0) {
                        redDotLayout.setVisibility(View.VISIBLE);
                        redDotNum.setText("" + tagItem.needRedCount);
                    } else {
                        redDotLayout.setVisibility(View.GONE);
                    }
                }

                iconView.setTag(R.id.tag_follow_image, tagItem);
            }

            @Override
            public void onClick(View view) {
                // Reads the item from the view tag written in bind and does nothing when it is
                // null.
                final TagItem tagItem = (TagItem) view.getTag(R.id.tag_follow_image);
                if (tagItem != null) {
                    CreationIntroduceFragment.launch(tagItem.projectId);
                    // Posts the same delayed type-2 event as TagsHolder.onTagClick, using the
                    // project id.
                    ThreadUtils.runOnMainLater(1500, new Runnable() {
                        @Override
                        public void run() {
                            Obus.getDefault().post(new TagSubscribeEvent(tagItem.projectId, 2));
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps a row type to a span count; supplied through setSpanProvider.
     */
    public interface SpanSizeProvider {
        public int getSpanSize(int type);
    }
}

/*
 * Feeds a staggered-grid RecyclerView with a sectioned page: setSections flattens an array of
 * TextBundle sections into CellItem rows, each tagged with a view type, and createItem and
 * bindItem turn those rows into holders that draw banners, icon grids, tag clouds, horizontal
 * lists, posts, collections and submissions. The flattening runs on the caller's thread into a
 * fresh list, and SwapItemsTask or ClearItemsTask installs the result on the main thread. Every
 * holder implements ItemBinder, so bindItem can hand it its CellItem without knowing its class.
 * Header, spacer and footer rows frame each section's data rows, controlled by showHeaders,
 * showFooters and HeightProvider.
 */
package com.alrenor.fragment.creation.feed;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lib.util.DeviceUtils;
import base.lib.util.ThreadUtils;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.fragment.base.OnViewClickListener;
import com.alrenor.fragment.creation.feed.topic.CollectionDetailFragment;
import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.fragment.creation.tag.TagDetailFragment;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.Ad;
import com.alrenor.model.community.CollectionGroup;
import com.alrenor.model.community.ProjectBrief;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.ShowItem;
import com.alrenor.view.FooterAdapter;
import com.alrenor.view.TagsView;
import com.alrenor.view.waterfall.WaterfallViewHolder;
import com.alrenor.view.cycleimage.IndicatorViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data row types 0 to 6 equal the index of the section they come from, so the order of sections in
 * the array fixes which holder draws each one. The header types 20 to 60, the footer types 100 to
 * 500 and the spacer type 999 lie outside that range.
 */
public class CreationAdapter extends FooterAdapter<RecyclerView.ViewHolder> {
    /**
     * rebuildItems gives every data row of section n the type n, so these seven constants double
     * as section indexes.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_CLASSIFY = 1;
    public static final int TYPE_TAGS = 2;
    public static final int TYPE_HORIZONTAL_LIST = 3;
    public static final int TYPE_POST = 4;
    public static final int TYPE_FANCY = 5;
    public static final int TYPE_SUBMIT = 6;

    /**
     * Each footer type is its section's data type times 100. Footers are added for sections 1 to
     * 5, and all of these types build the same SpacerFooterHolder.
     */
    public static final int TYPE_FOOTER_CLASSIFY = 100;
    public static final int TYPE_FOOTER_TAGS = 200;
    public static final int TYPE_FOOTER_HORIZONTAL = 300;
    public static final int TYPE_FOOTER_POST = 400;
    public static final int TYPE_FOOTER_FANCY = 500;
    /**
     * Each header type is its section index times 10. Headers are added for sections 2 to 6, and
     * all of these types share HeaderHolder, which styles itself from the type.
     */
    public static final int TYPE_HEADER_TAGS = 20;
    public static final int TYPE_HEADER_ACTIVITY = 30;
    public static final int TYPE_HEADER_RECOMMEND = 40;
    public static final int TYPE_HEADER_ALBUM = 50;
    public static final int TYPE_HEADER_MATERIAL = 60;

    /**
     * The spacer row sits before the data rows of every non-empty section, whatever showHeaders
     * and showFooters are set to.
     */
    public static final int TYPE_SPACER = 999;

    /**
     * Returns seven new empty bundles, one for each data type 0 to 6; the constructor uses them as
     * the initial sections.
     */
    public static TextBundle[] showRefreshing() {
        return new TextBundle[] {
                new TextBundle(), new TextBundle(), new TextBundle(),
                new TextBundle(), new TextBundle(), new TextBundle(), new TextBundle()
        };
    }

    /**
     * Holds the last array given to setSections, or the placeholder from showRefreshing.
     * rebuildItems gets its sections as an argument rather than reading this field.
     */
    private TextBundle[] sections;
    /**
     * Both flags are read only inside rebuildItems, so a change affects the next setSections call,
     * not the rows already built.
     */
    private boolean showHeaders = true;
    private boolean showFooters = true;
    /**
     * 用于控制section spacing的高度获取
     */
    private HeightProvider heightProvider;
    private final OnViewClickListener callback;

    /**
     * The flat list the RecyclerView draws, one CellItem per row. SwapItemsTask replaces it
     * wholesale and ClearItemsTask empties it, both on the main thread, so it is package-visible
     * for those tasks.
     */
    List<CellItem> items = new ArrayList<>();

    /**
     * Passes the view and threshold on to FooterAdapter and installs the placeholder sections.
     * items stays empty until setSections runs a rebuild, so nothing is drawn before then.
     */
    public CreationAdapter(RecyclerView view, OnViewClickListener realCallback, int threshold) {
        super(view, threshold);
        this.sections = showRefreshing();
        this.callback = realCallback;
    }

    /**
     * Builds a holder for each type that rebuildItems produces. Several header types share one
     * holder class, and so do several footer types; an unrecognised type returns null.
     */
    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        switch (viewType) {
            // The banner, horizontal-list and spacer holders get a bare container built in code
            // and add their own children. The other holders are inflated from layouts with
            // attachToRoot false.
            case TYPE_BANNER: {
                ViewHolders.BannerHolder holder = new ViewHolders.BannerHolder(new FrameLayout(parent.getContext()));
                return holder;
            }
            case TYPE_CLASSIFY: {
                ViewHolders.GridHolder holder = new ViewHolders.GridHolder(inflater.inflate(R.layout.fragment_chunibyo_cell_classify, parent, false));
                return holder;
            }
            case TYPE_TAGS: {
                ViewHolders.TagsHolder holder = new ViewHolders.TagsHolder(new TagsView(parent.getContext()));
                return holder;
            }
            case TYPE_HORIZONTAL_LIST: {
                ViewHolders.HorizontalListHolder holder = new ViewHolders.HorizontalListHolder(new FrameLayout(parent.getContext()));
                return holder;
            }
            case TYPE_POST: {
                ViewHolders.PostHolder holder = new ViewHolders.PostHolder(inflater.inflate(R.layout.fragment_chunibyo_cell_post, parent, false));
                return holder;
            }
            case TYPE_FANCY: {
                ViewHolders.FancyHolder holder = new ViewHolders.FancyHolder(inflater.inflate(R.layout.fragment_chunibyo_cell_fancy, parent, false));
                return holder;
            }
            case TYPE_SUBMIT: {
                ViewHolders.SubmitHolder holder = new ViewHolders.SubmitHolder(inflater.inflate(R.layout.item_dc_submit, parent, false));
                return holder;
            }

            // All five header types inflate the same layout; HeaderHolder.bind picks the icons and
            // colours from CellItem.type.
            case TYPE_HEADER_TAGS:
            case TYPE_HEADER_ACTIVITY:
            case TYPE_HEADER_RECOMMEND:
            case TYPE_HEADER_ALBUM:
            case TYPE_HEADER_MATERIAL: {
                ViewHolders.HeaderHolder holder = new ViewHolders.HeaderHolder(inflater.inflate(R.layout.fragment_chunibyo_cell_general_header, parent, false));
                return holder;
            }

            case TYPE_FOOTER_FANCY:
            case TYPE_FOOTER_POST:
            case TYPE_FOOTER_HORIZONTAL:
            case TYPE_FOOTER_TAGS:
            case TYPE_FOOTER_CLASSIFY: {
                ViewHolders.SpacerFooterHolder holder = new ViewHolders.SpacerFooterHolder(inflater.inflate(R.layout.fragment_chunibyo_cell_general_footer, parent, false));
                return holder;
            }

            // The spacer holder keeps a reference to this adapter, so bind reads the current
            // heightProvider each time it runs.
            case TYPE_SPACER: {
                ViewHolders.SpacerHolder holder = new ViewHolders.SpacerHolder(new LinearLayout(parent.getContext()), this);
                return holder;
            }
            default: return null;
        }
    }

    /**
     * One row of the flattened list. type selects the holder. data is the payload: one section
     * entry for a data row, the section's first entry for a header or spacer, and its last entry
     * for a footer. section is the owning bundle, and position holds the section index, not the
     * adapter position.
     */
    public class CellItem {
        public int type;
        public Object data;
        public TextBundle section;
        public int position;

        /**
         * Despite its name, the second argument becomes data.
         */
        public CellItem(int type, Object pos, TextBundle section, int position) {
            this.type = type;
            this.data = pos;
            this.section = section;
            this.position = position;
        }

    }

    /**
     * Hands the row's CellItem to the holder through ItemBinder.
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder _holder, int position) {

        // The field is read once into a local, so the emptiness check, the bounds check and the
        // get all see the same list even if SwapItemsTask replaces the field.
        List<CellItem> items = this.items;
        if ((null == items) || (items.isEmpty())) {
            return;
        }
        // Positions outside 0 to size-1, such as position equal to items.size(), are skipped, and
        // so are holders that do not implement ItemBinder.
        if (0 <= position && position < items.size() && _holder instanceof ItemBinder) {
            CellItem item = items.get(position);
            ItemBinder holder = (ItemBinder) _holder;
            holder.bind(item);

        }
    }

    /**
     * Counts flattened rows, including headers, spacers and footers, not sections.
     */
    @Override
    public int getDataCount() {
        return items.size();
    }

    /**
     * Reads the type straight from the row with no bounds check, so position must be in 0 to
     * getDataCount()-1.
     */
    @Override
    public int getItemType(int position) {
        return items.get(position).type;
    }

    /**
     * Takes effect at the next setSections call; the current rows are not rebuilt.
     */
    public void setShowHeaders(boolean show) {
        this.showHeaders = show;
    }

    public void setShowFooters(boolean show) {
        this.showFooters = show;
    }

    /**
     * Sets the provider that sizes the spacer cells.
     */
    public void setHeightProvider(HeightProvider listener) {
        // SpacerHolder reads the provider on every bind, so spacers bound after this call use the
        // new provider without a rebuild.
        this.heightProvider = listener;
    }

    /**
     * Stores the array and rebuilds the rows from it. afterSet runs on the main thread just after
     * the new list is installed, and it does not run at all when sections is null.
     */
    public void setSections(TextBundle[] sections, Runnable afterSet) {
        this.sections = sections;
        rebuildItems(sections, afterSet);
    }


    /**
     * Walks the sections in order. For each non-empty section n it emits an optional header (n in
     * 2 to 6), one spacer, one row of type n per entry and an optional footer (n in 1 to 5).
     * Example: with both flags on, section 2 holding three tags yields header 20, spacer 999,
     * three rows of type 2 and footer 200, six rows in all.
     */
    private void rebuildItems(TextBundle[] sections, final Runnable afterSet) {
        // A null array clears the list on the main thread and skips afterSet.
        if (sections == null) {
            ThreadUtils.runOnMain(new ClearItemsTask(this));
        } else {
            // A fresh list is built so the one the RecyclerView is drawing stays untouched until
            // the swap task runs on the main thread.
            List<CellItem> items = new ArrayList<>();
            int sectionIndex = 0;
            for(TextBundle section: sections) {
                // Each section's items must be non-null here. A count of 0 suppresses the
                // section's header, spacer and footer, so an empty section adds no rows.
                int count = section.items.size();
                if (showHeaders && count > 0) {
                    switch (sectionIndex) {
                        case 2: items.add(new CellItem(TYPE_HEADER_TAGS, section.items.get(0), section, sectionIndex));break;
                        case 3: items.add(new CellItem( TYPE_HEADER_ACTIVITY, section.items.get(0), section, sectionIndex));break;
                        case 4: items.add(new CellItem(TYPE_HEADER_RECOMMEND, section.items.get(0), section, sectionIndex));break;
                        case 5: items.add(new CellItem(TYPE_HEADER_ALBUM, section.items.get(0), section, sectionIndex));break;
                        case 6: items.add(new CellItem(TYPE_HEADER_MATERIAL, section.items.get(0), section, sectionIndex));break;
                        default: break;
                    }
                }

                if (count > 0) {
                    // The spacer carries the section index as position, which SpacerHolder passes
                    // to the HeightProvider.
                    items.add(new CellItem(TYPE_SPACER, section.items.get(0), section, sectionIndex));
                }
                for(int i = 0; i < count; ++i) {
                    // The row type is the section index itself, which ties section order to the
                    // TYPE_BANNER to TYPE_SUBMIT constants.
                    items.add(new CellItem(sectionIndex, section.items.get(i), section, sectionIndex));
                }

                // Footers take the section's last entry as payload; sections 0 and 6 get no
                // footer.
                if (showFooters && count > 0) {
                    switch (sectionIndex) {
                        case 1: items.add(new CellItem(TYPE_FOOTER_CLASSIFY, section.items.get(count - 1), section, sectionIndex));break;
                        case 2: items.add(new CellItem(TYPE_FOOTER_TAGS, section.items.get(count - 1), section, sectionIndex));break;
                        case 3: items.add(new CellItem(TYPE_FOOTER_HORIZONTAL, section.items.get(count - 1), section, sectionIndex));break;
                        case 4: items.add(new CellItem(TYPE_FOOTER_POST, section.items.get(count - 1), section, sectionIndex));break;
                        case 5: items.add(new CellItem(TYPE_FOOTER_FANCY, section.items.get(count - 1), section, sectionIndex));break;
                        default: break;
                    }
                }

                // The index advances for empty sections too, so it always matches the slot in the
                // array.
                ++sectionIndex;
            }
            // The new list reaches items only on the main thread, and SwapItemsTask then runs
            // afterSet there.
            ThreadUtils.runOnMain(new SwapItemsTask(this, items, afterSet));
        }
    }

    /**
     * Interface to provide the size of a section spacing cell
     */
    public interface HeightProvider {

        /**
         * Provide the height in px of the section spacing cell
         * @param sectionIndex section index
         * @return px
         */
        int getHeight(int sectionIndex);

    }

    /**
     * A common bind entry point, so bindItem can pass a CellItem to any holder without knowing its
     * class.
     */
    public static interface ItemBinder {
        void bind(CellItem data);
    }
    /**
     * Holders for each row type. Every one except SubmitHolder sets StaggeredGridLayoutManager
     * params with full span, so it stretches across all columns; SubmitHolder sets no params here.
     */
    public static class ViewHolders {

        /**
         * Wraps an IndicatorViewPager in the FrameLayout from createItem, with a height of 37.5%
         * of the screen width.
         */
        public static class BannerHolder extends RecyclerView.ViewHolder implements ItemBinder {

            /**
             * Set after the first bind, so later binds leave the banner's ads unchanged whatever
             * data they carry.
             */
            private boolean bound = false;
            private final IndicatorViewPager banner;

            public BannerHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                FrameLayout frameLayout = (FrameLayout) itemView;

                int screenWidth = DeviceUtils.getScreenWidth(context);
                // Example: a 1080 px wide screen gives a 405 px tall banner.
                int height = (int) (screenWidth * 0.375);

                banner = new IndicatorViewPager(context);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                frameLayout.addView(banner, layoutParams);

                StaggeredGridLayoutManager.LayoutParams layoutParams1 = new StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                layoutParams1.setFullSpan(true);
                itemView.setLayoutParams(layoutParams1);
            }

            @Override
            public void bind(CellItem data) {
                if (!bound) {
                    // Only an Ad[] payload fills the banner, but any payload still marks the
                    // holder bound.
                    if (data.data instanceof Ad[]) {
                        banner.setAdsList(Arrays.asList((Ad[]) data.data));
                    }
                    bound = true;
                }
            }
        }

        /**
         * Lays out classify entries four to a row inside the inflated GridLayout. Each cell has an
         * icon, a title and a click that routes the entry's link.
         */
        public static class GridHolder extends RecyclerView.ViewHolder implements ItemBinder {
            private boolean bound = false;
            private final GridLayout grid;

            public GridHolder(View itemView) {
                super(itemView);
                this.grid = (GridLayout) itemView.findViewById(R.id.gridlayout);

                StaggeredGridLayoutManager.LayoutParams layoutParams1 = new StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                layoutParams1.setFullSpan(true);
                itemView.setLayoutParams(layoutParams1);
            }

            @Override
            public void bind(CellItem data) {
                // Children are built only on the first bind, and removeAllViews first clears
                // whatever the layout inflated into the grid.
                if (!bound) {
                    grid.removeAllViews();
                    if (data.data instanceof ShowItem[]) {
                        ShowItem[] items = (ShowItem[]) data.data;
                        Context context = grid.getContext();
                        // Rounds up to whole rows: 6 entries give (6+3)/4 = 2 rows, 8 also give 2,
                        // and 9 give 3.
                        int rows = (items.length + 3) / 4;
                        // Each cell is a quarter of the screen width, for example 270 px on a 1080
                        // px screen.
                        int width = DeviceUtils.getScreenWidth(context) / 4;
                        // The 10 dp value is converted to px once and used as a negative top
                        // margin for every entry from the fifth onward.
                        int margin = DeviceUtils.dpToPx(context, 10);
                        grid.setColumnCount(4);
                        grid.setRowCount(rows);
                        for (int i = 0; i < items.length; ++i) {
                            ShowItem item = items[i];
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                                    .inflate(R.layout.fragment_chunibyo_cell_item_classify, null);
                            ImageView icon = (ImageView) linearLayout.findViewById(R.id.icon);
                            TextView title = (TextView) linearLayout.findViewById(R.id.title);
                            // An UNDEFINED start lets GridLayout put each child in the next free
                            // cell, filling row by row across the four columns.
                            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(
                                    GridLayout.spec(GridLayout.UNDEFINED, 1),
                                    GridLayout.spec(GridLayout.UNDEFINED, 1));
                            layoutParams.width = width;
                            // items after the first row overlap the row above slightly
                            if (i > 3) layoutParams.topMargin = -margin;
                            grid.addView(linearLayout, layoutParams);

                            ImageLoader.loadAdaptiveCircle(item.logoImageUrl, icon);
                            title.setText(item.name != null ? item.name : "");
                            linearLayout.setClickable(true);
                            // The listener carries the entry itself, so a tap can route that
                            // entry's link.
                            linearLayout.setOnClickListener(new ClassifyItemClickListener(this, item));
                        }
                    }
                    bound = true;
                }
            }
        }

        /**
         * Shows a section's tags in a TagsView on white, with 15 dp side padding and 20 dp bottom
         * padding, and opens the tag detail screen when a tag is tapped.
         */
        public static class TagsHolder extends RecyclerView.ViewHolder implements ItemBinder, TagsView.OnTagClickListener {

            private CellItem item;

            public TagsHolder(TagsView itemView) {
                super(itemView);
                Context context = itemView.getContext();

                itemView.setListener(this);

                int paddingBottom = DeviceUtils.dpToPx(context, 20);
                int paddingHorizontal = DeviceUtils.dpToPx(context, 15);
                itemView.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingBottom);
                itemView.setBackgroundResource(android.R.color.white);

                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                itemView.setLayoutParams(layoutParams);
            }

            @Override
            public void bind(CellItem data) {
                // Unlike the banner and grid holders, this one rebinds on every call. A payload
                // that is not an ArrayList leaves the earlier tags in place.
                if (data.data instanceof ArrayList) {
                    ((TagsView) itemView).setItems((List) data.data);
                }
                item = data;
            }

            @Override
            public void onTagClick(TagsView view, TagsView.Tag tagItem) {
                // Passes the tag's index and text through unchanged.
                TagDetailFragment.open(tagItem.index, tagItem.text);
            }

            @Override
            public void onTagRemove(TagsView view, TagsView.Tag tagItem) {
            }

        }

        /**
         * Nests a horizontal RecyclerView, driven by ActivityListAdapter, inside the FrameLayout
         * at a fixed height of 116 dp (64 + 13 + 15 + 24).
         */
        public static class HorizontalListHolder extends RecyclerView.ViewHolder implements ItemBinder {
            private final ActivityListAdapter adapter;
            private final RecyclerView list;
            private boolean bound = false;

            public HorizontalListHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                FrameLayout frameLayout = (FrameLayout) itemView;

                RecyclerView inList = new RecyclerView(context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                inList.setLayoutManager(layoutManager);
                int paddingRight = DeviceUtils.dpToPx(context, 10);
                inList.setPadding(0, 0, paddingRight, 0);
                // With clipping off, the 10 dp right padding shows as trailing space after the
                // last item, and scrolled items can draw into the padding.
                inList.setClipToPadding(false);
                adapter = new ActivityListAdapter(inList, Integer.MAX_VALUE);
                inList.setAdapter(adapter);
                inList.setBackgroundColor(Color.WHITE);


                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(context, 64 + 13 + 15 + 24));
                frameLayout.addView(inList, layoutParams);

                this.list = inList;

                StaggeredGridLayoutManager.LayoutParams layoutParams1 = new StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                layoutParams1.setFullSpan(true);
                itemView.setLayoutParams(layoutParams1);
            }

            @Override
            public void bind(CellItem data) {
                // Items are set once and later binds are ignored. A payload other than
                // ProjectBrief[] sets nothing but still marks the holder bound.
                if (!bound) {
                    if (data.data instanceof ProjectBrief[]) {
                        ProjectBrief[] items = (ProjectBrief[]) data.data;
                        adapter.setItems(items);
                    }
                    bound = true;
                }
            }
        }

        /**
         * Shows one ProjectMaterial with its first image, name, review and comment count; tapping
         * the clickable area opens that material's detail screen.
         */
        public static class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemBinder {
            private final ImageView icon;
            private final TextView title;
            private final TextView subTitle;
            private final TextView joinCount;
            private final View clickedArea;

            public PostHolder(View itemView) {
                super(itemView);

                this.icon = (ImageView) itemView.findViewById(R.id.icon_img);
                this.title = (TextView) itemView.findViewById(R.id.title);
                this.subTitle = (TextView) itemView.findViewById(R.id.sub_title);
                this.joinCount = (TextView) itemView.findViewById(R.id.join_count_text);
                this.clickedArea = itemView.findViewById(R.id.clicked_area);
                clickedArea.setOnClickListener(this);

                StaggeredGridLayoutManager.LayoutParams layoutParams1 = new StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                layoutParams1.setFullSpan(true);
                itemView.setLayoutParams(layoutParams1);
            }

            @Override
            public void bind(CellItem data) {
                // item stays null for any other payload, and the tag is still written below. A
                // recycled holder therefore cannot open the material it showed before.
                ProjectMaterial item = null;
                if (data.data instanceof ProjectMaterial) {
                    item = (ProjectMaterial) data.data;
                    String logoImg = null;
                    // When there are no image URLs, or the array is empty, null is passed to the
                    // loader.
                    if (item.imageUrls != null && item.imageUrls.length > 0) logoImg = item.imageUrls[0];
                    ImageLoader.loadAdaptiveRounded(logoImg, icon);
                    title.setText(item.materialName != null ? item.materialName : "");
                    subTitle.setText(item.review != null ? item.review : "");
                    // A null comment count shows as 0 with the same suffix.
                    joinCount.setText(item.commentCount != null ?
                            item.commentCount + "人参与" :  "0人参与");
                }
                clickedArea.setTag(item);
            }

            @Override
            public void onClick(View v) {
                // Reads back the material that bind stored. A null tag or a null materialId does
                // nothing.
                ProjectMaterial project = (ProjectMaterial) v.getTag();
                if (project != null && project.materialId != null) {
                    MaterialDetailFragment.open(project.materialId.intValue());
                }
            }
        }

        /**
         * Shows a collection's cover and name. The cover height is half of the screen width minus
         * 30 dp, and tapping the title opens the collection.
         */
        public static class FancyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemBinder {
            private final ImageView icon;
            private final TextView title;

            public FancyHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();
                this.icon = (ImageView) itemView.findViewById(R.id.icon_img);
                this.title = (TextView) itemView.findViewById(R.id.title);

                // Example: on a 1080 px screen where 30 dp is 90 px, the cover is (1080 - 90) / 2
                // = 495 px tall.
                int size = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(context, 30)) / 2;
                icon.getLayoutParams().height = size;
                // Only the title is clickable, not the cover image.
                title.setOnClickListener(this);

                StaggeredGridLayoutManager.LayoutParams layoutParams1 = new StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                layoutParams1.setFullSpan(true);
                itemView.setLayoutParams(layoutParams1);
            }

            @Override
            public void bind(CellItem data) {
                if (data.data instanceof CollectionGroup.CollectionItem) {
                    CollectionGroup.CollectionItem item = (CollectionGroup.CollectionItem) data.data;
                    ImageLoader.loadAdaptiveRounded(item.coverImgUrl, icon);
                    title.setText(item.name != null ? item.name: "");
                    title.setTag(data.data);
                } else {
                    // Clearing the tag keeps a recycled holder from opening the collection it
                    // showed before.
                    title.setTag(null);
                }

            }

            @Override
            public void onClick(View v) {
                Object o = v.getTag();
                if (o instanceof CollectionGroup.CollectionItem) {
                    Integer collectionId = ((CollectionGroup.CollectionItem) o).id;
                    // A null id is ignored.
                    if (collectionId != null) CollectionDetailFragment.launch(collectionId.intValue());
                }
            }
        }

        /**
         * Section title bar with a left icon, title, separator, subtitle and an optional right
         * icon; bind styles all of these by header type.
         */
        public static class HeaderHolder extends RecyclerView.ViewHolder implements ItemBinder {
            public final ImageView iconLeft, iconRight;
            public final TextView title, titleSep, subTitle;

            public HeaderHolder(View itemView) {
                super(itemView);

                this.iconLeft = (ImageView) itemView.findViewById(R.id.icon_left);
                this.iconRight = (ImageView) itemView.findViewById(R.id.icon_right);
                this.title = (TextView) itemView.findViewById(R.id.title);
                this.titleSep = (TextView) itemView.findViewById(R.id.title_sep);
                this.subTitle = (TextView) itemView.findViewById(R.id.sub_title);

                // Keeps the height from the inflated layout instead of wrapping its content, while
                // spanning every column.
                StaggeredGridLayoutManager.LayoutParams layoutParams1 = new StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, itemView.getLayoutParams().height);
                layoutParams1.setFullSpan(true);
                itemView.setLayoutParams(layoutParams1);
            }


            @Override
            public void bind(CellItem data) {
                // Every case resets the icon, visibility, texts and right-icon listener, because a
                // recycled holder may have been styled for another header type. The right icon is
                // made visible only for the recommend and album headers, and the separator is "/"
                // only when the subtitle is non-empty. An unlisted type changes nothing.
                switch (data.type) {
                    case TYPE_HEADER_TAGS:
                    {
                        iconLeft.setImageResource(R.drawable.icon_label);
                        // Visibility is set only when it differs from the current value.
                        if (iconRight.getVisibility() != View.GONE) {
                            iconRight.setVisibility(View.GONE);
                        }
                        iconRight.setImageResource(R.drawable.icon_more_blue);

                        title.setText(data.section.title);
                        subTitle.setText(data.section.subtitle);
                        titleSep.setText(TextUtils.isEmpty(data.section.subtitle) ? "" : "/");
                        titleSep.setTextColor(0xff16c8d9);
                        iconRight.setOnClickListener(new HeaderTagClickListener(this));
                        break;
                    }
                    case TYPE_HEADER_ACTIVITY:
                    {
                        iconLeft.setImageResource(R.drawable.icon_activity);
                        if (iconRight.getVisibility() != View.GONE) {
                            iconRight.setVisibility(View.GONE);
                        }

                        title.setText(data.section.title);
                        subTitle.setText(data.section.subtitle);
                        titleSep.setText(TextUtils.isEmpty(data.section.subtitle) ? "" : "/");
                        titleSep.setTextColor(0xff66cc66);
                        // The listener is cleared so no listener from an earlier header type stays
                        // on a reused holder.
                        iconRight.setOnClickListener(null);
                        break;
                    }
                    case TYPE_HEADER_RECOMMEND:
                    {
                        iconLeft.setImageResource(R.drawable.icon_recommend);
                        if (iconRight.getVisibility() != View.VISIBLE) {
                            iconRight.setVisibility(View.VISIBLE);
                        }
                        iconRight.setImageResource(R.drawable.icon_more_yellow);

                        title.setText(data.section.title);
                        subTitle.setText(data.section.subtitle);
                        titleSep.setText(TextUtils.isEmpty(data.section.subtitle) ? "" : "/");
                        titleSep.setTextColor(0xffffbe4c);

                        iconRight.setOnClickListener(new HeaderRecommendClickListener(this));
                        break;
                    }
                    case TYPE_HEADER_ALBUM:
                    {
                        iconLeft.setImageResource(R.drawable.icon_album);
                        if (iconRight.getVisibility() != View.VISIBLE) {
                            iconRight.setVisibility(View.VISIBLE);
                        }
                        iconRight.setImageResource(R.drawable.icon_more_red);

                        title.setText(data.section.title);
                        subTitle.setText(data.section.subtitle);
                        titleSep.setText(TextUtils.isEmpty(data.section.subtitle) ? "" : "/");
                        titleSep.setTextColor(0xffff5b4c);

                        // The album listener takes the whole CellItem so it can read the section
                        // title when clicked.
                        iconRight.setOnClickListener(new AlbumClickListener(this, data));
                        break;
                    }
                    case TYPE_HEADER_MATERIAL:
                    {
                        iconLeft.setImageResource(R.drawable.icon_material);
                        if (iconRight.getVisibility() != View.GONE) {
                            iconRight.setVisibility(View.GONE);
                        }

                        title.setText(data.section.title);
                        subTitle.setText(data.section.subtitle);
                        titleSep.setText(TextUtils.isEmpty(data.section.subtitle) ? "" : "/");
                        titleSep.setTextColor(0xff7faaff);
                        iconRight.setOnClickListener(new HeaderMaterialClickListener(this));
                        break;
                    }
                }

            }
        }

        /**
         * Gap row after a section, drawn in the primary background colour at the layout's own
         * height; bind has nothing to set.
         */
        public static class SpacerFooterHolder extends RecyclerView.ViewHolder implements ItemBinder
        {
            public SpacerFooterHolder(View itemView) {
                super(itemView);

                itemView.setBackgroundResource(R.color.primaryBackgroundColor);

                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, itemView.getLayoutParams().height);
                layoutParams.setFullSpan(true);
                itemView.setLayoutParams(layoutParams);
            }

            @Override
            public void bind(CellItem data) {
            }

        }

        /**
         * Row whose height comes from the adapter's HeightProvider for the row's section; with no
         * provider it collapses to 0 px.
         */
        public static class SpacerHolder extends RecyclerView.ViewHolder implements ItemBinder
        {
            private final CreationAdapter adapter;

            public SpacerHolder(LinearLayout itemView, CreationAdapter adapter) {
                super(itemView);
                this.adapter = adapter;
                itemView.setBackgroundColor(Color.WHITE);
                View wrapper = new View(itemView.getContext());
                // The child view is zero height, so the row's size comes only from the height that
                // bind sets.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                itemView.addView(wrapper, layoutParams);
                StaggeredGridLayoutManager.LayoutParams layoutParams1 = new StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                layoutParams1.setFullSpan(true);
                itemView.setLayoutParams(layoutParams1);
            }

            @Override
            public void bind(CellItem data) {
                // data.position is the section index stored by rebuildItems. The layout params are
                // changed in place.
                itemView.getLayoutParams().height = adapter.heightProvider == null ? 0 : adapter.heightProvider.getHeight(data.position);
            }

        }

        /**
         * Passes ProjectMaterial payloads to WaterfallViewHolder's own bind. Among these holders
         * it is the only WaterfallViewHolder, so it is the only one WaterfallSpacingDecoration
         * offsets.
         */
        public static class SubmitHolder extends WaterfallViewHolder implements ItemBinder {

            public SubmitHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bind(CellItem data) {
                if (data.data instanceof ProjectMaterial) {
                    bind((ProjectMaterial) data.data);
                }
            }
        }

    }
}

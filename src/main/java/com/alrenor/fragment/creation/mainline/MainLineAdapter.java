/*
 * Shows one creation's plot or role line as a flat list of three row kinds: a banner row,
 * expandable group rows for characters, and material child rows under each group. The row kind
 * comes from the class of each MainLineItem's data, hashed from its class name: a String[] for the
 * banner, Topic.TopicCharacter for a group and ProjectMaterial for a child. Collapsing never
 * removes rows. A group click flips the group item's expanded flag and rebinds everything, and
 * each child hides its own root view while its parent item is collapsed. Tapping a child opens the
 * material detail screen with the ids of all its siblings.
 */
package com.alrenor.fragment.creation.mainline;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.util.DeviceUtils;
import base.lib.util.StringUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.model.PlotLineRequest;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.Topic;
import com.alrenor.common.DateUtils;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainLineAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    /**
     * View type ids are the hash codes of the data class names, so getItemType can produce them
     * straight from an item without a lookup table.
     */
    private static final int MATERIAL_VIEW_TYPE = ProjectMaterial.class.getName().hashCode();

    private static final int GROUP_VIEW_TYPE = Topic.TopicCharacter.class.getName().hashCode();

    private static final int IMAGE_VIEW_TYPE = String[].class.getName().hashCode();

    private List<MainLineItem> items = new ArrayList();

    /**
     * Fixed per adapter; it decides which group layout is inflated and whether group rows show a
     * subtitle.
     */
    private final PlotLineRequest.PlotLineType type;

    public MainLineAdapter(RecyclerView recyclerView, int pageSize, int preloadCount, PlotLineRequest.PlotLineType type) {
        super(recyclerView, pageSize, preloadCount);
        this.type = type;
        setHasStableIds(true);
    }

    public MainLineAdapter(RecyclerView recyclerView, int pageSize, PlotLineRequest.PlotLineType type) {
        super(recyclerView, pageSize);
        this.type = type;
        setHasStableIds(true);
    }

    /**
     * The list is held by reference, not copied, and the whole list is rebound; PlotLineFragment
     * passes the same growing list after every page.
     */
    public void setItems(List<MainLineItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {

        // Group rows use a different layout for each line type, while the other two kinds use a
        // single layout or build their views in code.
        if (viewType == GROUP_VIEW_TYPE) {

            if (type == PlotLineRequest.PlotLineType.ROLE) {
                return new GroupHolder(inflater.inflate(R.layout.fragment_creation_main_line_role_cell_group, parent, false));
            } else if (type == PlotLineRequest.PlotLineType.PLOT) {
                return new GroupHolder(inflater.inflate(R.layout.fragment_creation_main_line_plot_cell_group, parent, false));
            }

        } else if (viewType == MATERIAL_VIEW_TYPE) {

            return new ChildHolder(inflater.inflate(R.layout.fragment_creation_main_line_cell_child, parent, false));

        } else if (viewType == IMAGE_VIEW_TYPE) {

            return new ImageCellHolder(new FrameLayout(inflater.getContext()));
        }

        return null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {

        List<MainLineItem> items = this.items;
        // Positions outside the data list are ignored, and only holders implementing
        // MainLineBinder are bound.
        if (items == null || items.isEmpty()) {
            return;
        }

        if (position >= 0 && position < items.size()) {

            if (holder instanceof MainLineBinder) {
                ((MainLineBinder) holder).bind(items.get(position));
            }
        }
    }

    public interface MainLineBinder {

        void bind(MainLineItem item);

    }

    /**
     * Image item position 0
     */
    public class ImageCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MainLineBinder {

        private final ImageView coverImage;

        private final TextView title;

        /**
         * Builds the banner row in code: a center-cropped cover image, with a bold, centered white
         * title on a translucent dark overlay stacked on top of it in the FrameLayout.
         */
        public ImageCellHolder(View itemView) {
            super(itemView);

            Context context = itemView.getContext();

            coverImage = new PlaceHolderImageView(context);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((FrameLayout)itemView).addView(coverImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            title = new TextView(context);

            title.setTypeface(null, Typeface.BOLD);
            title.setTextSize(18.0f);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(0xffffffff);
            title.setBackgroundColor(0x66000000);

            ((FrameLayout)itemView).addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Row height follows a 375:140 width-to-height ratio of the screen width. Multiplying
            // before the integer division keeps precision, so a screen 1080 px wide gives 1080 *
            // 140 / 375 = 403 px.
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DeviceUtils.getScreenWidth(context) * 140) / 375);
            itemView.setLayoutParams(layoutParams);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(MainLineItem item) {

            // Banner data is an array with the image URL at index 0 and the title at index 1; any
            // other data clears both, so a recycled row shows no stale banner.
            if (item.getData() instanceof  String[]) {

                String  images[] = (String[])item.getData();

                ImageLoader.loadAdaptiveCenterCrop(images[0], coverImage);
                title.setText(images[1]);

            } else {
                ImageLoader.loadAdaptiveCenterCrop("", coverImage);
                title.setText("");
            }

            itemView.setTag(item);
        }

        @Override
        public void onClick(View v) {

            Object tag = v.getTag();
            if (tag instanceof MainLineItem) {

            }
        }
    }

    /**
     *  Material child
     */
    public class ChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MainLineBinder {

        private final TextView title;

        private final TextView time;

        private final View root;

        private final View separator;

        public ChildHolder(final View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            title = (TextView)itemView.findViewById(R.id.title);
            time = (TextView)itemView.findViewById(R.id.time);
            separator = itemView.findViewById(R.id.sep);

            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(MainLineItem item) {

            // Requires an item made with the parent constructor; the child's visibility comes
            // entirely from its parent group's flag.
            boolean isExpanded = item.parent.isExpanded();

            boolean isLastChild = false;

            if (item.getData() instanceof ProjectMaterial) {

                ProjectMaterial material = (ProjectMaterial)item.getData();
                title.setText(material.materialName);
                time.setText(DateUtils.formatDate(material.publishTime));

                Object  extra = material.getExtra();
                if (extra instanceof List) {

                    List<ProjectMaterial> materials = (List<ProjectMaterial>)extra;

                    // A child is last when its material id equals the id of the final entry in the
                    // sibling list stored as the material's extra, compared as int values. For
                    // siblings with ids 4, 7 and 9, only the row for 9 hides its separator.
                    if (materials.size() > 0 && (materials.get(materials.size() - 1).materialId.intValue() == material.materialId.intValue())) {
                        isLastChild = true;
                        separator.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                title.setText("");
                time.setText("");
            }

            // A recycled holder may still carry an INVISIBLE separator from a last child, so every
            // row that is not last resets it to VISIBLE.
            if (!isLastChild) {
                separator.setVisibility(View.VISIBLE);
            }

            if (isExpanded) {
                root.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the children of a collapsed group take no space.
                root.setVisibility(View.GONE);
            }

            itemView.setTag(item);
        }

        @Override
        public void onClick(View v) {

            Object object = v.getTag();

            if (object instanceof MainLineItem && ((MainLineItem)object).getData() instanceof ProjectMaterial) {

                ProjectMaterial material = (ProjectMaterial)((MainLineItem)object).getData();

                Object extra = material.getExtra();
                if (extra instanceof List) {

                    List<ProjectMaterial> materials = (List<ProjectMaterial>)extra;

                    // Collects the sibling ids in list order and opens the detail screen on the
                    // tapped id together with that list; without a sibling list, only the single
                    // id is passed.
                    int[]   ids = new int[materials.size()];
                    for (int i = 0; i < ids.length; i++) {

                        ProjectMaterial item = materials.get(i);
                        ids[i] = item.materialId;
                    }

                    MaterialDetailFragment.openWithIds(material.materialId, ids);

                } else {
                    MaterialDetailFragment.open(material.materialId);
                }
            }
        }
    }

    /**
     *  Plot or role group item.
     */
    public class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MainLineBinder {

        private final PlaceHolderImageView icon;

        private final ImageView arrow;

        private final TextView title;

        private final TextView subtitle;

        private final View separator;

        public GroupHolder(View itemView) {
            super(itemView);

            icon = (PlaceHolderImageView)itemView.findViewById(R.id.icon_img);
            arrow = (ImageView)itemView.findViewById(R.id.arrow);
            title =  (TextView)itemView.findViewById(R.id.title);
            subtitle = (TextView)itemView.findViewById(R.id.subtitle);
            separator = itemView.findViewById(R.id.sep);

            itemView.setOnClickListener(this);

            // Measuring with 0 specs (UNSPECIFIED) gives the row's natural height from its layout,
            // which then sizes the icon: a 60 px row yields a 60 x 60 role icon or a 120 x 60 plot
            // icon.
            itemView.measure(0, 0);

            int height = itemView.getMeasuredHeight();
            int width;

            // role icons are square, plot icons twice as wide
            if (type == PlotLineRequest.PlotLineType.ROLE) {
                width = height;
            } else {
                width = height * 2;
            }

            View iconParent = (View)icon.getParent();
            ViewGroup.LayoutParams layoutParams = iconParent.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            iconParent.setLayoutParams(layoutParams);

            layoutParams = icon.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            icon.setLayoutParams(layoutParams);

            title.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

            if (type == PlotLineRequest.PlotLineType.PLOT) {
                subtitle.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
            }
        }

        @Override
        public void onClick(View v) {

            // Toggles the tapped group's flag and rebinds all rows, because its children are
            // separate rows that read the flag only when they are bound.
            Object  tag = v.getTag();

            if (tag instanceof MainLineItem) {

                ((MainLineItem)tag).setExpanded(!((MainLineItem)tag).isExpanded());

                MainLineAdapter.this.notifyDataSetChanged();
            }
        }

        @Override
        public void bind(MainLineItem item) {

            if (item.getData() instanceof Topic.TopicCharacter) {

                Topic.TopicCharacter character = (Topic.TopicCharacter)item.getData();

                // A non-empty name is shown inside bracket characters; an empty or null name
                // leaves the title blank.
                if (!StringUtils.isAllEmpty(new CharSequence[]{character.name})) {
                    title.setText("\u3010" + character.name + "\u3011");
                } else {
                    title.setText("");
                }

                if (type == PlotLineRequest.PlotLineType.PLOT) {
                    // Only plot layouts show a subtitle; a null description becomes empty, and a
                    // trailing space is appended.
                    String description = StringUtils.nullToEmpty(character.getDescription());
                    subtitle.setText(description + " ");
                }

                String url = character.getCoverImageUrl();
                ImageLoader.loadAdaptiveCenterCrop(url, icon);

                // The group's separator shows only while the group is expanded.
                separator.setVisibility(item.isExpanded() ? View.VISIBLE : View.INVISIBLE);

            } else {

                // Unknown data clears the image and texts, so a recycled row shows nothing stale.
                ImageLoader.loadAdaptiveCenterCrop(null, icon);

                title.setText("");

                if (type == PlotLineRequest.PlotLineType.PLOT) {
                    subtitle.setText("");
                }
            }

            // The arrow shows the close image when expanded and the open image when collapsed; it
            // is set after both branches above.
            arrow.setImageResource(item.isExpanded() ? R.drawable.creation_story_button_close : R.drawable.creation_story_button_open);

            itemView.setTag(item);
        }
    }

    /**
     * Node of the flat list: data picks the row kind, parent links a child row to its group, and
     * the expanded flag is read from group items; new items start collapsed.
     */
    public static class MainLineItem {

        private Object  data;

        private MainLineItem  parent;

        private boolean   expanded;

        private int depth;

        public MainLineItem(Object data) {
            this.data = data;
        }

        public MainLineItem(MainLineItem parent, Object data) {
            this.data = data;
            this.parent = parent;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemType(int position) {

        // Derives the view type from the hash of the data's class name, matching the constants
        // above; data must be non-null.
        return items.get(position).getData().getClass().getName().hashCode();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
}

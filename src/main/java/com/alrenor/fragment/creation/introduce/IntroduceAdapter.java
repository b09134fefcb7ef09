/*
 * Turns an array of seven section bundles into a flat list of typed rows and shows them in a
 * RecyclerView built on FooterAdapter. setSections walks the sections and adds one Item per entry,
 * using the section index directly as the view type. createItem picks a holder for that type, and
 * bindItem hands the row's Item to any holder that implements Binder. Each holder checks Item.data
 * for its own data type and binds nothing for other types. Taps in the holders open detail,
 * profile, notice or role screens, share a material, or send like requests whose results come back
 * to MaterialHolder.
 */
package com.alrenor.fragment.creation.introduce;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.util.CommonUtils;
import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.cache.ShareHelper;
import com.alrenor.fragment.base.ContentType;
import com.alrenor.fragment.creation.material.detail.MaterialDetailFragment;
import com.alrenor.fragment.creation.notice.NoticeFragment;
import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;
import com.alrenor.fragment.creation.role.select.RoleTabsFragment;
import com.alrenor.fragment.profile.HomepageFragment;
import com.alrenor.model.LikeRequest;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.model.community.ShowItem;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class IntroduceAdapter extends FooterAdapter<RecyclerView.ViewHolder> {
    /**
     * View types double as section indices, because setSections stores the section index as the
     * viewType. The order 0 to 6 is top, item grid, notice header, notice, role header, role grid
     * and material, so reordering these constants changes which holder a section gets.
     */
    public static final int TYPE_TOP = 0;
    public static final int TYPE_ITEM_GRID = TYPE_TOP + 1;
    public static final int TYPE_NOTICE_HEADER = TYPE_ITEM_GRID + 1;
    public static final int TYPE_NOTICE = TYPE_NOTICE_HEADER + 1;
    public static final int TYPE_ROLE_HEADER = TYPE_NOTICE + 1;
    public static final int TYPE_ROLE_GRID = TYPE_ROLE_HEADER + 1;
    public static final int TYPE_MATERIAL = TYPE_ROLE_GRID + 1;

    /**
     * Flat row list rebuilt by setSections. A non-null call swaps in a new list; only null input
     * clears this one in place.
     */
    private List<Item> items;
    private Context context;
    /**
     * Holder supplied by the caller and returned as is for every TYPE_TOP request, so the top row
     * is one shared view.
     */
    private RecyclerView.ViewHolder topHolder;


    /**
     * Seven TextBundle instances, one for each section index 0 to 6, so the array has the shape
     * setSections expects.
     */
    public static TextBundle[] showRefreshing() {
        return new TextBundle[]{
                new TextBundle(),
                new TextBundle(),
                new TextBundle(),
                new TextBundle(),
                new TextBundle(),
                new TextBundle(),
                new TextBundle()
        };
    }

    public IntroduceAdapter(RecyclerView recyclerView, int footerId, RecyclerView.ViewHolder topHolder) {
        super(recyclerView, footerId);

        // Context used for every inflation in createItem.
        context = recyclerView.getContext();
        // getFooterView comes from FooterAdapter; painting it white matches the white rows above
        // it.
        getFooterView().setBackgroundColor(Color.WHITE);
        this.topHolder = topHolder;
        items = new ArrayList<>();
    }

    /**
     * Inflates a new view for every type except TYPE_TOP, and paints each inflated row white.
     */
    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        // Stays null for any view type outside the seven constants.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_TOP) {
            holder = topHolder;

        } else if (viewType == TYPE_ITEM_GRID) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_creation_introduce_item_grid, parent, false);
            itemView.setBackgroundColor(Color.WHITE);
            holder = new ItemGridHolder(itemView);

        } else if (viewType == TYPE_NOTICE) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_creation_introduce_notice, parent, false);
            itemView.setBackgroundColor(Color.WHITE);
            holder = new NoticeHolder(itemView);

        } else if (viewType == TYPE_ROLE_GRID) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_creation_introduce_role_grid, parent, false);
            itemView.setBackgroundColor(Color.WHITE);
            holder = new RoleGridHolder(itemView);
        } else if (viewType == TYPE_MATERIAL) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_creation_introduce_material, parent, false);
            itemView.setBackgroundColor(Color.WHITE);
            holder = new MaterialHolder(itemView);

        } else if (viewType == TYPE_NOTICE_HEADER || viewType == TYPE_ROLE_HEADER) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_creation_introduce_header, parent, false);
            itemView.setBackgroundColor(Color.WHITE);
            HeaderHolder headerHolder = new HeaderHolder(itemView);
            // Both header types share one layout; the stored type decides the title and which
            // screen the more button opens.
            headerHolder.setType(viewType);
            holder = headerHolder;
        } 

        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        List<Item> data = this.items;
        // Positions outside the current list, or an empty list, bind nothing, so a call for a row
        // that no longer exists is ignored.
        if (data == null || data.isEmpty() || position < 0 || position >= data.size()) {
            return;
        }

        // A holder that doesn't implement Binder, which the supplied top holder may not, is left
        // as it is.
        if (holder instanceof Binder) {
            ((Binder) holder).bind(data.get(position));
        }
    }

    @Override
    public int getDataCount() {
        // Counts only the rows built by setSections.
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        // The row's stored view type, which equals its section index.
        return items.get(position).viewType;
    }

    /**
     * Implemented by every holder this adapter inflates. bind receives the whole Item, so a holder
     * can read the data, the section and the index.
     */
    public interface Binder {
        void bind(Item item);
    }

    /**
     * Example: with seven sections where section 0 has two entries, section 1 has one and section
     * 2 is empty, the list becomes one TYPE_TOP row (section 0's first entry only) and one
     * TYPE_ITEM_GRID row. The empty section 2 adds no notice header. Null clears all rows.
     */
    public void setSections(TextBundle[] sections) {
        if (sections == null) {
            items.clear();
            notifyDataSetChanged();
        } else {
            List<Item> itemList = new ArrayList<>();
            for (int sectionIndex = 0; sectionIndex < sections.length; ++sectionIndex) {
                TextBundle section = sections[sectionIndex];
                // section.items is read for every element of the array; an element with an empty
                // list adds no rows.
                int size = section.items.size();
                // Section 0 yields at most one row, its first entry, however many entries it
                // holds.
                if (sectionIndex == 0 && size > 0) {
                    itemList.add(new Item(sectionIndex, section.items.get(0), section, sectionIndex));
                } else if (sectionIndex == 1 && size > 0) {
                    for (int i=0; i<size; ++i) {
                        itemList.add(new Item(sectionIndex, section.items.get(i), section, sectionIndex));
                    }
                } else if (sectionIndex == 3 && size > 0) {
                    for (int i=0; i<size; ++i) {
                        itemList.add(new Item(sectionIndex, section.items.get(i), section, sectionIndex));
                    }
                } else if (sectionIndex == 5 && size > 0) {
                    for (int i=0; i<size; ++i) {
                        itemList.add(new Item(sectionIndex, section.items.get(i), section, sectionIndex));
                    }
                } else if (sectionIndex == 6 && size > 0) {
                    for (int i=0; i<size; ++i) {
                        itemList.add(new Item(sectionIndex, section.items.get(i), section, sectionIndex));
                    }

                } else if ((sectionIndex == 2 || sectionIndex == 4) && size > 0) {
                    for (int i=0; i<size; ++i) {
                        itemList.add(new Item(sectionIndex, section.items.get(i), section, sectionIndex));
                    }
                }
            }
            // The new list is fully built before it replaces the old one, so the notify call sees
            // the complete set of rows.
            items = itemList;
            notifyDataSetChanged();
        }
    }

    /**
     * One flat row. When built by setSections, viewType and sectionIndex always hold the same
     * value.
     */
    public class Item {
        public int sectionIndex;
        public int viewType;
        public TextBundle section;
        /**
         * Element of section.items. Its runtime type must match what the holder for viewType
         * checks, or that holder binds nothing.
         */
        public Object data;

        public Item(int viewType, Object data, TextBundle section, int sectionIndex) {
            this.viewType = viewType;
            this.data = data;
            this.section = section;
            this.sectionIndex = sectionIndex;
        }
    }

    public static class ItemGridHolder extends RecyclerView.ViewHolder implements Binder {
        private final GridLayout gridLayout;
        private LayoutInflater inflater;
        /**
         * Once true, bind returns early. The grid is filled from the first Item bound to this
         * holder, and later Items leave it unchanged.
         */
        private boolean bound = false;

        public ItemGridHolder(View itemView) {
            super(itemView);
            inflater = LayoutInflater.from(itemView.getContext());
            gridLayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
            // Full-span params make the row stretch across every column of a
            // StaggeredGridLayoutManager; each holder sets these in its constructor.
            StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }

        @Override
        public void bind(Item element) {
            if (bound) {
                return;
            }

            gridLayout.removeAllViews();

            // Data must be a ShowItem[]. Anything else leaves the grid empty but still marks the
            // holder as bound.
            if (element.data instanceof ShowItem[]) {
                ShowItem[] itemInfoList = (ShowItem[])element.data;

                Context context = gridLayout.getContext();
                // Rounds the item count up to whole rows of three and caps the result at two. For
                // example, 4 items give (4+2)/3 = 2, and 7 items give 9/3 = 3, which is cut to 2.
                int rowCount = (itemInfoList.length + 2) / 3;
                if (rowCount > 2) {
                    rowCount = 2;
                }

                int padding = DeviceUtils.dpToPx(itemView.getContext(), 12.0F);
                // Three equal columns across the screen minus 12 dp on each side. On a 1080 px
                // screen at 3x density the padding is 36 px, so each column is (1080 - 72) / 3 =
                // 336 px.
                int width = (DeviceUtils.getScreenWidth(context) - padding * 2) / 3;
                gridLayout.setColumnCount(3);
                gridLayout.setRowCount(rowCount);

                for (int i = 0; i < itemInfoList.length; ++i) {
                    ShowItem itemInfo = itemInfoList[i];
                    FrameLayout view = (FrameLayout) inflater.inflate(R.layout.item_creation_introduce_item, null);
                    PlaceHolderImageView bgView = (PlaceHolderImageView) view.findViewById(R.id.iv_bg);
                    TextView titleView = (TextView) view.findViewById(R.id.tv_title);

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                            GridLayout.spec(GridLayout.UNDEFINED, 1),
                            GridLayout.spec(GridLayout.UNDEFINED, 1)
                    );
                    params.width = width;
                    // Height is width * 60 / 111; a 336 px column gives 20160 / 111 = 181 px after
                    // integer division.
                    params.height = width * 60 / 111; //  图片宽高比
                    gridLayout.addView(view, params);

                    ImageLoader.loadAdaptiveCenterCrop(itemInfo.logoImageUrl, bgView);
                    titleView.setText(itemInfo.name != null ? itemInfo.name : "");

                    view.setClickable(true);
                    // Each tile gets its own listener holding its ShowItem, so a tap opens that
                    // tile's link.
                    view.setOnClickListener(new ItemClickListener(this, itemInfo));
                }
            }

            bound = true;
        }
    }

    public static class RoleGridHolder extends RecyclerView.ViewHolder implements Binder {
        private Context context;
        private final GridLayout gridLayout;
        private LayoutInflater inflater;
        /**
         * Same one-time rule as ItemGridHolder: only the first bound Item fills the grid.
         */
        private boolean bound = false;
        /**
         * 12 dp in pixels, subtracted once for each side when sizing the columns.
         */
        private int spacing = 0;

        public RoleGridHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            inflater = LayoutInflater.from(context);
            gridLayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
            spacing = DeviceUtils.dpToPx(context, 12.0F);

            StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }

        @Override
        public void bind(Item element) {
            if (bound) {
                return;
            }

            gridLayout.removeAllViews();

            if (element.data instanceof CharacterInfo[]) {
                CharacterInfo[] roleList = (CharacterInfo[])element.data;
                int size = roleList.length;

                // Five columns across the screen minus 12 dp on each side. At 1080 px and 3x
                // density this is (1080 - 72) / 5 = 201 px.
                int width = (DeviceUtils.getScreenWidth(context) - spacing * 2) / 5;
                gridLayout.setColumnCount(5);
                gridLayout.setRowCount(1);

                // Shows at most five roles in a single row; entries past the fifth are not shown.
                if (roleList.length > 5) {
                    size = 5;
                }

                for (int i = 0; i < size; ++i) {
                    CharacterInfo roleInfo = roleList[i];
                    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_creation_introduce_role, null);
                    PlaceHolderImageView iconView = (PlaceHolderImageView) view.findViewById(R.id.icon);
                    TextView titleView = (TextView) view.findViewById(R.id.title);

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                            GridLayout.spec(GridLayout.UNDEFINED, 1),
                            GridLayout.spec(GridLayout.UNDEFINED, 1)
                    );
                    params.width = width;
                    gridLayout.addView(view, params);

                    ImageLoader.loadAdaptiveRounded(roleInfo.avatarUrl, iconView);
                    titleView.setText(roleInfo.name != null ? roleInfo.name : "");

                    // The tag carries the CharacterInfo to RoleClickListener, which reads it back
                    // on a tap, so one listener class serves every tile.
                    view.setTag(roleInfo);
                    view.setClickable(true);
                    view.setOnClickListener(new RoleClickListener(this));
                }
            }

            bound = true;
        }
    }

    public static class NoticeHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, Binder {
        private final LinearLayout container;
        private final TextView dateView;
        private final TextView contentView;

        /**
         * Last bound notice, read on a tap. It stays set if a later bind carries data that is not
         * a ProjectMaterial.
         */
        private ProjectMaterial material;

        public NoticeHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.notice_container);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            container.setOnClickListener(this);

            StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }

        @Override
        public void bind(Item element) {
            // Data that is not a ProjectMaterial leaves the previous text and material in place.
            if (element.data instanceof ProjectMaterial) {
                material = (ProjectMaterial) element.data;

                if (material != null) {
                    dateView.setText(material.getPublishDate());
                    contentView.setText(material.materialName != null ? material.materialName : "");
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Only the container uses this listener; it was registered in the constructor.
            if (v.getId() == container.getId()) {
                if (material != null) {
                    MaterialDetailFragment.open(material.materialId);
                    StatTracker.getInstance().track(
                            "btn_announcement", "lmlyqhy_gg", String.valueOf(material.materialId));
                }
            }
        }
    }

    public static class MaterialHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, Binder, LikeRequest.LikeCallback {
        private Context context;

        private final TextView nameView;
        private final TextView publishView;
        private final TextView materialContentView;
        private PlaceHolderImageView avatarView;
        private LinearLayout clickArea;
        private FrameLayout imageContainer;
        private TextView materialNameView;
        /**
         * Three fixed slots; bind fills them with the first three image URLs.
         */
        private PlaceHolderImageView[] images = new PlaceHolderImageView[3];
        private LinearLayout roleContainer;
        /**
         * Six slots, each with this holder as its click listener, so onClick can map a tapped
         * thumbnail back to its character index.
         */
        private PlaceHolderImageView[] roleImages = new PlaceHolderImageView[6];

        private ImageView moreBackground;
        private TextView moreCountView;
        private ImageButton shareButton;
        private Button commentButton;
        private Button followButton;
        /**
         * Mirrors material.liked. It is flipped before a like request is sent and set again from
         * the request's result.
         */
        private boolean following = false;
        /**
         * True while a like request is in flight. Follow taps are ignored until onSuccess or
         * onFailure clears it.
         */
        private boolean requesting = false;

        private ProjectMaterial material;

        public MaterialHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

            avatarView = (PlaceHolderImageView) itemView.findViewById(R.id.iv_manager_head);
            avatarView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.tv_manager_name);
            nameView.setOnClickListener(this);
            publishView = (TextView) itemView.findViewById(R.id.tv_publish);
            clickArea = (LinearLayout) itemView.findViewById(R.id.clicked_area);
            clickArea.setOnClickListener(this);
            imageContainer = (FrameLayout) itemView.findViewById(R.id.img_container);
            materialNameView = (TextView) itemView.findViewById(R.id.tv_material_name);
            materialContentView = (TextView) itemView.findViewById(R.id.tv_material_content);

            images[0] = (PlaceHolderImageView) itemView.findViewById(R.id.img_1);
            images[1] = (PlaceHolderImageView) itemView.findViewById(R.id.img_2);
            images[2] = (PlaceHolderImageView) itemView.findViewById(R.id.img_3);

            roleContainer = (LinearLayout) itemView.findViewById(R.id.role_container);
            roleImages[0] = (PlaceHolderImageView) itemView.findViewById(R.id.role_img_1);
            roleImages[1] = (PlaceHolderImageView) itemView.findViewById(R.id.role_img_2);
            roleImages[2] = (PlaceHolderImageView) itemView.findViewById(R.id.role_img_3);
            roleImages[3] = (PlaceHolderImageView) itemView.findViewById(R.id.role_img_4);
            roleImages[4] = (PlaceHolderImageView) itemView.findViewById(R.id.role_img_5);
            roleImages[5] = (PlaceHolderImageView) itemView.findViewById(R.id.role_img_6);
            for (int i = 0; i < 6; ++i) {
                roleImages[i].setOnClickListener(this);
            }

            moreBackground = (ImageView) itemView.findViewById(R.id.iv_more_bg);
            moreCountView = (TextView) itemView.findViewById(R.id.tv_more_count);
            shareButton = (ImageButton) itemView.findViewById(R.id.btn_share);
            shareButton.setOnClickListener(this);
            commentButton = (Button) itemView.findViewById(R.id.btn_comment);
            commentButton.setOnClickListener(this);
            followButton = (Button) itemView.findViewById(R.id.btn_follow);
            followButton.setOnClickListener(this);

            float dpPadding= 40.0F;
            int padding = DeviceUtils.dpToPx(context, dpPadding);
            // Sets the image row height to a third of the screen width after 40 dp, plus one
            // pixel. At 1080 px and 3x density this is (1080 - 120) / 3 + 1 = 321 px.
            int imgSize = (DeviceUtils.getScreenWidth(context) - padding) / 3 + 1;
            ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
            layoutParams.height = imgSize;
            imageContainer.requestLayout();

            int rolePadding = DeviceUtils.dpToPx(context, 105.0F);
            // Six square role thumbnails share the width left after 105 dp. At 1080 px and 3x
            // density each is (1080 - 315) / 6 = 127 px.
            int roleImgSize = (DeviceUtils.getScreenWidth(context) - rolePadding) / 6;
            for (int i = 0; i < 6; ++i) {
                ViewGroup.LayoutParams layoutParamsRole = roleImages[i].getLayoutParams();
                layoutParamsRole.height = roleImgSize;
                layoutParamsRole.width = roleImgSize;
                roleImages[i].requestLayout();
            }

            StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }

        /**
         * The first flag is the new liked state and the second says whether to change the count.
         * bind and the tap-time toggle pass false, and onSuccess passes true.
         */
        private void updateFollowState(boolean success, boolean succeeded) {
            // following is updated even when the button or material is missing, so the next tap
            // still toggles from this value.
            following = success;
            if (followButton == null || material == null) {
                return;
            }
            followButton.setSelected(success);
            material.liked = success;

            if (succeeded) {
                if (success) {
                    material.likeCount++;
                } else {
                    material.likeCount--;
                    // Keeps the shown count from going below zero, for example when a like is
                    // removed while likeCount is already 0.
                    if (material.likeCount < 0) {
                        material.likeCount = 0;
                    }
                }
                followButton.setText(String.valueOf(material.likeCount));
            }
        }

        private void updateFollow(boolean success) {
            updateFollowState(success, false);
        }

        /**
         * Builds a material-type ResourceRef, with the author uid stored in sequence, and shares
         * it from the top activity. Nothing happens when no activity is on the stack.
         */
        private void shareMaterial(ProjectMaterial material) {
            if (material != null) {
                ResourceRef resource = new ResourceRef();
                resource.resourceId = material.materialId;
                resource.kind = ResourceRef.ResourceType.material.toString();
                resource.sequence = material.getAuthorUid();

                Activity activity = NavigationHelper.getInstance().getActivityStack().getTopActivity();
                if (activity != null) {
                    ShareHelper.requestShare(activity, resource);
                }
            }
        }

        @Override
        public void bind(Item element) {
            if (element.data instanceof ProjectMaterial) {
                ProjectMaterial material = (ProjectMaterial) element.data;
                if (material == null) {
                    return;
                }

                // Stored for onClick and the like callbacks.
                this.material = material;

                // 发布者相关信息绑定
                ImageLoader.loadAdaptiveCircle(material.userInfo.getAvatarUrl(), avatarView);
                nameView.setText(material.userInfo.getNickName());
                publishView.setText(material.getPublishDate());

                // An empty name or body hides its text view, so the card shrinks instead of
                // showing a blank line.
                if (TextUtils.isEmpty(material.materialName)) {
                    materialNameView.setVisibility(View.GONE);
                } else {
                    materialNameView.setText(material.materialName);
                    materialNameView.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(material.content)) {
                    materialContentView.setVisibility(View.GONE);
                } else {
                    materialContentView.setText(material.content);
                    materialContentView.setVisibility(View.VISIBLE);
                }

                //  图片
                String[] imageUrls = material.imageUrls;
                // The container is hidden when there are no image URLs.
                if (imageUrls != null && imageUrls.length > 0) {
                    imageContainer.setVisibility(View.VISIBLE);
                } else {
                    imageContainer.setVisibility(View.GONE);
                }

                // With null URLs only the container is hidden; the three image views and the
                // overlay keep their state from the previous bind.
                if (imageUrls != null) {
                    for (int i = 0; i < 3; ++i) {
                        if (i < imageUrls.length) {
                            images[i].setVisibility(View.VISIBLE);
                            ImageLoader.loadAdaptiveCenterCrop(imageUrls[i], images[i]);
                        } else {
                            images[i].setVisibility(View.GONE);
                        }
                    }
                    // 更多图标
                    if (imageUrls.length > 3) {
                        moreBackground.setVisibility(View.VISIBLE);
                        moreCountView.setVisibility(View.VISIBLE);
                        moreCountView.setText(String.valueOf(imageUrls.length));
                    } else {
                        moreBackground.setVisibility(View.GONE);
                        moreCountView.setVisibility(View.GONE);
                    }
                }

                //  角色
                CharacterInfo[] characters = material.characterList;
                if (characters != null && characters.length > 0) {
                    roleContainer.setVisibility(View.VISIBLE);
                } else {
                    roleContainer.setVisibility(View.GONE);
                }

                if (characters != null) {
                    // Up to six characters get thumbnails; entries past the sixth are not shown.
                    for (int i = 0; i < 6; ++i) {
                        if (i < characters.length) {
                            roleImages[i].setVisibility(View.VISIBLE);
                            ImageLoader.loadAdaptiveRounded(characters[i].getImageUrl(), roleImages[i]);
                        } else {
                            roleImages[i].setVisibility(View.GONE);
                        }
                    }
                }

                //  交互数量
                following = material.liked;
                // Both counts come straight from the model; only the like count is later changed
                // locally, by onSuccess.
                commentButton.setText(String.valueOf(material.commentCount));
                followButton.setText(String.valueOf(material.likeCount));
                updateFollow(following);
            }
        }

        @Override
        public void onClick(View v) {
            // Every branch uses the bound material, so an unbound holder, or a material without an
            // id, ignores all taps.
            if (material == null || material.materialId == null) {
                return;
            }

            if (v.getId() == clickArea.getId()) {
                MaterialDetailFragment.open(material.materialId);
            } else if (v.getId() == shareButton.getId()) {
                shareMaterial(material);
            } else if (v.getId() == commentButton.getId()) {
                MaterialDetailFragment.openWithComment(material.materialId, true);
            } else if (v == avatarView || v == nameView) {
                long userId = material.getAuthorUid();
                // A non-positive author id opens no homepage.
                if (userId > 0) {
                    HomepageFragment.open(userId);
                }
            } else if (v.getId() == followButton.getId()) {
                // A logged-out user is sent to the account screen, and the like state does not
                // change.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.openAccountFragment();
                    return;
                }
                if (requesting) {
                    return;
                }

                requesting = true;
                // The button flips right away. The action sent matches the new state: Add if the
                // user now likes the material, Del otherwise. The count changes only when the
                // request succeeds.
                updateFollow(!following);
                new LikeRequest(this).
                        like(material.materialId, ContentType.Material, following ? LikeRequest.LikeAction.Add : LikeRequest.LikeAction.Del );

            } else {
                // Any other view is checked against the role thumbnails. Index i lines up with
                // characterList[i] because bind showed the first six characters in order.
                for (int i=0; i<6; ++i) {
                    if (v.getId() == roleImages[i].getId()) {
                        RoleDetailFragment2.start(material.characterList[i].profileId);
                    }
                }
            }
        }

        @Override
        public void onSuccess(LikeRequest request, boolean success, LikeRequest.LikeAction action) {
            // The action of the finished request, not the current button state, decides the final
            // liked state and whether the count goes up or down.
            switch (action) {
                case Add:
                    updateFollowState(true, true);
                    break;
                case Del:
                    updateFollowState(false, true);
                    break;
            }

            // Clearing the flag lets the next follow tap send a new request.
            requesting = false;
        }

        @Override
        public void onFailure(LikeRequest request, Call call, Exception exception, LikeRequest.LikeAction action, boolean silent) {
            Logger.error(exception);

            // Undoes the tap-time toggle without changing the count: a failed Add restores the
            // not-liked state, and a failed Del restores the liked state.
            switch (action) {
                case Add:
                    updateFollow(false);
                    break;
                case Del:
                    updateFollow(true);
                    break;
            }

            requesting = false;

            // A silent failure is only logged; any other failure also shows a toast.
            if (!silent) {
                CommonUtils.showToast(R.string.toast_fail);
            }
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Binder {
        private Context context;
        private final TextView titleView;
        private final Button moreButton;
        /**
         * Either TYPE_NOTICE_HEADER or TYPE_ROLE_HEADER, set once by createItem right after the
         * holder is built.
         */
        private int type;

        public HeaderHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreButton = (Button) itemView.findViewById(R.id.btn_more);
            moreButton.setOnClickListener(this);

            StaggeredGridLayoutManager.LayoutParams params =
                    new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void bind(Item element) {
            // The data is the project id. Storing it as the button's tag lets onClick read it
            // without keeping the Item.
            if (element.data instanceof Integer) {
                Integer projectId = (Integer) element.data;
                moreButton.setTag(projectId);

                if (type == TYPE_NOTICE_HEADER) {
                    titleView.setText(R.string.creation_introduce_notice_head);
                } else if (type == TYPE_ROLE_HEADER) {
                    titleView.setText(R.string.creation_introduce_role_head);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Reads back the Integer tag stored in bind.
            int projectId = (Integer) v.getTag();

            // The notice header opens the notice list. The role header opens the role tabs, titled
            // with its own header string. Each logs a stat event with the project id.
            if (type == TYPE_NOTICE_HEADER) {
                NoticeFragment.start(projectId);
                StatTracker.getInstance().track(
                        "btn_more", "lmlyqhy_gg_gd", String.valueOf(projectId));

            } else if (type == TYPE_ROLE_HEADER) {
                RoleTabsFragment.launch(projectId, context.getResources()
                        .getString(R.string.creation_introduce_role_head));
                StatTracker.getInstance().track(
                        "btn_more", "lmlyqhy_js_gd", String.valueOf(projectId));
            }
        }
    }
}

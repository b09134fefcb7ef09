/*
 * Grid adapter for a list of project images capped at maxCount, with an extra trailing add cell
 * while the list is below the cap. Each cell view keeps an ImageItemHolder in its tag, and getView
 * reuses that holder and rebinds it to a position. The holder's clicks either remove an item from
 * the adapter's list, ask to add an image, or request a preview, and each result is reported
 * through the ImageActionListener. The list is filled through addItems and read back as a copy
 * through getItems.
 */
package com.alrenor.fragment.creation.material.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.leimuliya.app.R;
import com.alrenor.model.community.ProjectImage;

import base.lib.util.DeviceUtils;
import base.lib.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MaterialImageAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Side length in pixels of each square cell, computed once from the screen width.
     */
    private final int itemSize;
    private final int maxCount;
    private ImageActionListener listener;
    private List<ProjectImage> items = new ArrayList<>();

    public MaterialImageAdapter(Context cx, int maxCount) {
        this.maxCount = maxCount;
        context = cx;
        inflater = LayoutInflater.from(cx);
        // Three columns with four 5dp gaps: on a 1080px screen where 5dp converts to 15px, each
        // cell is (1080 - 60) / 3 = 340px.
        itemSize = (DeviceUtils.getScreenWidth(cx)
                - DeviceUtils.dpToPx(cx, 5.0F) * 4) / 3;
    }

    public void addItems(List<ProjectImage> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getSize() {
        return items.size();
    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public List<ProjectImage> getItems() {
        // Returns a copy, so callers can change the returned list without affecting the adapter.
        return items != null ? new ArrayList<>(items) : null;
    }

    @Override
    public int getCount() {
        // one extra slot for the add button while below the limit
        int count = items.size();
        // With maxCount 9, eight images give 9 cells (eight images plus the add cell), and nine
        // images also give 9 cells but with no add cell.
        return count < maxCount ? count + 1 : count;
    }

    public ProjectImage getItemAt(int position) {
        List<ProjectImage> list = items;
        // Any out-of-range index gives null, including the add cell at items.size().
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        // Valid positions run from 0 to items.size() inclusive, and the last one is the add cell.
        if (items != null && position >= 0 && position <= items.size()) {
            final ImageItemHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.view_material_image_item, parent, false);

                // The cell is forced square at itemSize, and a new AbsListView.LayoutParams is
                // created when the inflated view has none.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(itemSize, itemSize);
                } else {
                    params.width = itemSize;
                    params.height = itemSize;
                }
                view.setLayoutParams(params);

                holder = new ImageItemHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ImageItemHolder) view.getTag();
            }
            holder.bind(position, getItemAt(position));
        } else {
            view = null;
        }
        return view;
    }

    public interface ImageActionListener {
        void onAddImageClick();

        void onItemRemoved(int position, ProjectImage item);

        void onImagePreview(int currentIndex, @NonNull List<ProjectImage> list);
    }

    public class ImageItemHolder implements View.OnClickListener {
        View itemView;
        View removeButton;
        ImageView imageView;
        ImageView addButton;
        int position;
        ProjectImage material;

        public ImageItemHolder(View view) {
            itemView = view;
            imageView = (ImageView) view.findViewById(R.id.image);
            removeButton = view.findViewById(R.id.remove);
            addButton = (ImageView) view.findViewById(R.id.add);
            itemView.setOnClickListener(this);
            removeButton.setOnClickListener(this);
        }

        public void bind(int position, ProjectImage material) {
            this.position = position;
            this.material = material;
            // The position equal to the list size is the add cell, so the image and remove
            // controls are hidden and only the add button shows.
            if (position == items.size()) {
                removeButton.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else if (material != null) {
                removeButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                ImageLoader.loadAdaptiveCenterCrop(material.originalSrc, imageView);
            }
        }

        @Override
        public void onClick(View v) {
            final int position = this.position;
            final ImageActionListener listener = MaterialImageAdapter.this.listener;
            // Removal applies only to a real image position. The entry is removed first, then the
            // listener gets the old position and the item bound to this holder, and the refresh
            // rebinds later cells to their shifted positions.
            if (v == removeButton && position >= 0 && position < items.size()) {
                items.remove(position);
                listener.onItemRemoved(position, material);
                notifyDataSetChanged();
            } else if (v == itemView && listener != null) {
                if (position == items.size()) {
                    listener.onAddImageClick();
                } else if (position >= 0 && position < items.size()) {
                    // The preview gets the tapped index together with a copy of the current list.
                    listener.onImagePreview(position, new ArrayList<>(items));
                }
            }
        }
    }
}

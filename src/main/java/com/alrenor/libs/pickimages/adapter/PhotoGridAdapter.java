/*
 * Shows a three-column grid in which position 0 is a camera cell and each later position p shows
 * the photo at index p - 1 of the list given to setPhotos. Cells are recycled through an
 * ItemHolder kept in the view tag, and a tap on a cell or its check mark is routed to the camera,
 * the preview or the selection logic. In multi mode the adapter holds the selection itself,
 * enforcing maxCount and maxSize and redrawing the grid on each change. In single mode it records
 * nothing and hands the tapped photo straight to the Callback.
 */
package com.alrenor.libs.pickimages.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alrenor.libs.pickimages.PickImagesConfig;
import com.alrenor.libs.pickimages.R;
import com.alrenor.libs.pickimages.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter whose position 0 is always the camera cell and whose later positions are the
 * photos. It keeps the multi-selection and reports through Callback.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Square cell side in pixels, fixed at construction from the screen width.
     */
    private final int itemSize;

    /**
     * True when maxCount is 1 or less; then the check mark is hidden and a selection tap reports
     * one photo instead of toggling.
     */
    private final boolean singleMode;
    private final int maxCount;
    private final long maxSize;
    private final boolean previewOnClick;

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Photos picked in multi mode, in tap order; contains and remove use PhotoInfo's equals.
     */
    private final List<PhotoInfo> selected;

    private List<PhotoInfo> photos;

    private Callback callback;

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3dp at density 1.5
        // gives (int)(4.5 + 0.5) = 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public PhotoGridAdapter(Context ctx, PickImagesConfig config) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);

        this.maxCount = config.maxCount;
        this.maxSize = config.maxSize;
        this.singleMode = config.maxCount <= 1;
        this.previewOnClick = config.showCamera;

        final int totalWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        // Leaves two 3dp gaps between three cells, e.g. 1080px at density 3: (1080 - 2 * 9) / 3 =
        // 354px.
        itemSize = (totalWidth - dpToPx(ctx, 3) * 2) / 3;

        selected = new ArrayList<>();
    }

    @NonNull
    public List<PhotoInfo> getSelectedPhotos() {
        // Returns a copy, so the caller cannot change the adapter's selection through it.
        return new ArrayList<>(selected);
    }

    public void setPhotos(List<PhotoInfo> photos) {
        // Copies the list so later changes to the caller's list do not shift positions, and clears
        // the selection because it may refer to photos no longer shown.
        this.photos = new ArrayList<>(photos);
        selected.clear();
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Adds one for the camera cell, so with no photos set the grid still shows just the
        // camera.
        return photos == null ? 1 : photos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    // Position 0 is the camera entry, photos start at position 1.
    public PhotoInfo getPhoto(int position) {
        final int index = position - 1;
        // Position 0, or any position past the last photo, gives null.
        return photos != null && index >= 0 && index < photos.size() ? photos.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_photo_list_item, parent, false);
            // Forces every new cell to an itemSize square, whether or not the inflated layout
            // brought its own parameters.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
            } else {
                layoutParams.width = itemSize;
                layoutParams.height = itemSize;
            }
            convertView.setLayoutParams(layoutParams);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.bind(position, getPhoto(position));
        return convertView;
    }

    private class ItemHolder implements View.OnClickListener {
        View itemView;
        ImageView image;
        View checkView;
        ImageView cameraIcon;

        PhotoInfo photo;
        int position;

        public ItemHolder(View v) {
            itemView = v;
            image = ((ImageView) v.findViewById(R.id.image));
            checkView = v.findViewById(R.id.check);
            cameraIcon = ((ImageView) v.findViewById(R.id.camera));
            itemView.setOnClickListener(this);
            checkView.setOnClickListener(this);
        }

        /**
         * Records the position and photo so a later click acts on what the cell shows now, not on
         * what it showed before recycling.
         */
        public void bind(int position, PhotoInfo photo) {
            this.position = position;
            this.photo = photo;
            if (position == 0) {
                checkView.setVisibility(View.INVISIBLE);
                image.setVisibility(View.GONE);
                cameraIcon.setVisibility(View.VISIBLE);
            } else if (photo != null) {
                if (singleMode) {
                    checkView.setVisibility(View.INVISIBLE);
                } else {
                    // Redrawn from the selection on each bind, since a recycled cell may still
                    // carry another photo's checked state.
                    checkView.setSelected(selected.contains(photo));
                    checkView.setVisibility(View.VISIBLE);
                }
                image.setVisibility(View.VISIBLE);
                cameraIcon.setVisibility(View.GONE);
                Glide.with(itemView.getContext())
                        .load(photo.path)
                        .centerCrop()
                        .placeholder(R.drawable.pickimages_default_image)
                        .into(image);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap on the cell body opens the camera at position 0, otherwise previews when
            // previewOnClick is set or else toggles; a tap on the check mark always toggles.
            if (v == itemView) {
                if (position == 0) {
                    onCameraClick();
                } else if (previewOnClick) {
                    // The preview index is into the photo list, so the camera cell's offset is
                    // removed.
                    notifyPreview(position - 1);
                } else {
                    toggleSelect(photo);
                }
            } else if (v == checkView) {
                toggleSelect(photo);
            }
        }
    }

    private void onCameraClick() {
        if (callback != null) {
            callback.onCameraClick();
        }
    }

    /**
     * Null comes from a cell with no photo and is ignored.
     */
    private void toggleSelect(PhotoInfo photo) {
        if (photo == null) {
            return;
        }
        if (singleMode) {
            notifySingleSelected(photo);
        } else {
            if (selected.contains(photo)) {
                selected.remove(photo);
            } else {
                // Adding is refused with a toast when full, e.g. with maxCount 9 and 9 picked the
                // tenth tap changes nothing and sends no callback.
                if (selected.size() >= maxCount) {
                    showToast(context.getString(R.string.image_select_max, maxCount));
                    return;
                }
                // Refuses photos whose size exceeds maxSize, in the same units as PhotoInfo.size.
                if (photo.size > maxSize) {
                    showToast(context.getString(R.string.image_size_too_large));
                    return;
                }
                selected.add(photo);
            }
            // Redraws the whole grid so every check mark matches the selection, then reports the
            // new count.
            notifyDataSetChanged();
            if (callback != null) {
                callback.onSelectionChanged(selected.size());
            }
        }
    }

    private void notifySingleSelected(PhotoInfo photo) {
        if (callback != null) {
            callback.onSingleSelected(photo);
        }
    }

    private void notifyPreview(int i) {
        // Hands the receiver a copy of the full photo list, so changes it makes do not reach the
        // adapter.
        Callback cb = callback;
        final List<PhotoInfo> set = photos;
        if (cb != null && set != null) {
            cb.onPreview(i, new ArrayList<>(set));
        }
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public interface Callback {

        void onSingleSelected(PhotoInfo photo);

        void onSelectionChanged(int count);

        void onPreview(int startIndex, List<PhotoInfo> photos);

        void onCameraClick();
    }
}

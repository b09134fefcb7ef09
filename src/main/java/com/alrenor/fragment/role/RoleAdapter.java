/*
 * Grid adapter that shows CharacterInfo entries in one of three SelectMode behaviours and reports
 * interaction through a Listener. Fragments append pages with addItems and clear everything with
 * shouldShowFooter. Each change calls notifyDataSetChanged, so bound RoleViewHolders re-read the
 * shared items, selectedItems and disabledIds lists. In Normal mode a click is forwarded as
 * onItemSelected, while the two select modes toggle entries in selectedItems and report
 * onDataChanged instead. Entries with a profileId of zero or less are drawn as empty cells and
 * ignore clicks.
 */
package com.alrenor.fragment.role;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoleAdapter extends FooterAdapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction. Each view holder reads it once when created to set up its check area,
     * and again on every click to choose between toggling and forwarding.
     */
    private final SelectMode selectMode;
    private final List<CharacterInfo> items;
    /**
     * Keeps the selection in click order. SingleRadioSelect holds at most one element here, and
     * MultiSelect holds any number.
     */
    private final List<CharacterInfo> selectedItems;
    /**
     * Profile ids that are drawn as checked but disabled, and that a click never adds to the
     * selection.
     */
    private final List<Integer> disabledIds;
    private Listener listener;

    /**
     * The RecyclerView and threshold go straight to FooterAdapter, and all three lists start
     * empty.
     */
    public RoleAdapter(RecyclerView rv, int threshold, SelectMode selectMode) {
        super(rv, threshold);
        this.selectMode = selectMode;
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        disabledIds = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType) {
        return new RoleViewHolder(inflater.inflate(R.layout.item_role, parent, false));
    }

    @NonNull
    public List<CharacterInfo> getSelectedItems() {
        // Returns a copy, so callers can change the result without touching the adapter's
        // selection.
        return new ArrayList<>(selectedItems);
    }

    @Nullable
    public CharacterInfo getSelectedItem() {
        // In SingleRadioSelect this is the only selection; in MultiSelect it is the earliest entry
        // still selected.
        return selectedItems.isEmpty() ? null : selectedItems.get(0);
    }

    /**
     * Drops every item and selection, passes zeros to onScrolled, redraws and notifies the
     * listener. disabledIds are kept.
     */
    public void shouldShowFooter() {
        items.clear();
        selectedItems.clear();
        onScrolled(0, 0);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void addItems(List<CharacterInfo> newItems) {
        // Null or empty pages are ignored, so they cause no redraw.
        if (newItems != null && !newItems.isEmpty()) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void setDisabledIds(List<Integer> disabled) {
        // Replaces rather than merges, so passing null or an empty list clears all disabled ids.
        disabledIds.clear();
        if (disabled != null && !disabled.isEmpty()) {
            disabledIds.addAll(disabled);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Positions outside the data, such as footer rows, are skipped.
        if (items == null || items.isEmpty() || (position < 0 || position >= items.size())) {
            return;
        }
        if (holder instanceof RoleViewHolder) {
            ((RoleViewHolder) holder).bind(position);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemType(int position) {
        // Every data row uses the same single view type.
        return 0;
    }

    public enum SelectMode {
        Normal,
        SingleRadioSelect,
        MultiSelect
    }

    public interface Listener {
        void onItemSelected(CharacterInfo info);

        void onDataChanged();
    }

    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
            outRect.top = spacing;
            if (parent.getChildAdapterPosition(view) % 3 == 0) {
                outRect.left = spacing;
            }
        }
    }

    /**
     * Binds one CharacterInfo to the item_role layout and turns clicks on the whole cell or on its
     * check area into handleClick.
     */
    private class RoleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View contentView;
        private ImageView imageView;
        private TextView nameView;

        private View checkContainer;
        private View checkBox;

        private CharacterInfo item;

        public RoleViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            contentView = itemView.findViewById(R.id.content);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);

            checkContainer = itemView.findViewById(R.id.ll_check);
            checkContainer.setOnClickListener(this);
            checkBox = itemView.findViewById(R.id.select_check);

            // Normal mode makes the check area INVISIBLE rather than GONE, so it still takes its
            // layout space.
            switch (selectMode) {
                case Normal: {
                    checkContainer.setVisibility(View.INVISIBLE);
                    break;
                }
                case SingleRadioSelect: {
                    checkContainer.setVisibility(View.VISIBLE);
                    checkBox.setBackgroundResource(R.drawable.selector_radio_button);
                    break;
                }
                case MultiSelect: {
                    checkContainer.setVisibility(View.VISIBLE);
                    checkBox.setBackgroundResource(R.drawable.selector_check_button);
                    break;
                }
            }

        }

        public void bind(int position) {
            CharacterInfo info = items.get(position);
            item = info;
            int id = item.profileId;
            // Placeholder entries with id -1 hide the content view, but the cell keeps its grid
            // slot.
            if (id > 0) {
                contentView.setVisibility(View.VISIBLE);
                // A disabled id shows as checked even when it is not in selectedItems. Both the
                // checkbox and the cell are disabled for it.
                boolean isSelected = selectedItems.contains(info) || disabledIds.contains(id);
                checkBox.setSelected(isSelected);
                checkBox.setEnabled(!disabledIds.contains(id));
                itemView.setEnabled(!disabledIds.contains(id));
                imageView.setVisibility(View.VISIBLE);
                nameView.setText(info.name);
                ImageLoader.loadAdaptiveRounded(info.avatarUrl, imageView);
            } else {
                contentView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            // Uses the entry stored by the latest bind, so a recycled holder reports whatever it
            // currently shows.
            handleClick(item);
        }

        private void handleClick(CharacterInfo info) {
            int id = info.profileId;
            // Placeholder cells with an id of zero or less do nothing on click.
            if (id > 0) {
                Listener listener = RoleAdapter.this.listener;
                if (selectMode == SelectMode.SingleRadioSelect || selectMode == SelectMode.MultiSelect) {
                    // Adds an entry that is neither selected nor disabled; otherwise it calls
                    // remove, which leaves the list unchanged for a disabled entry that was never
                    // selected. Example in SingleRadioSelect: with A selected, clicking B clears A
                    // and leaves only B, and clicking B again empties the selection.
                    if (!selectedItems.contains(info) && !disabledIds.contains(id)) {
                        if (selectMode == SelectMode.SingleRadioSelect) {
                            selectedItems.clear();
                        }
                        selectedItems.add(info);
                    } else {
                        selectedItems.remove(info);
                    }
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                } else {
                    // Normal mode leaves the selection untouched and forwards the entry.
                    if (listener != null) {
                        listener.onItemSelected(info);
                    }
                }
            }
        }
    }


}

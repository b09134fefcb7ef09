/*
 * Lists vote options, each with an image, a title and a checkbox, and tracks which options the
 * user has ticked. Selection lives in a map shared by all row holders rather than in the views.
 * Recycled rows restore their checkbox from that map on bind, and getCheckedItems reads it back
 * once the user is done.
 */
package com.alrenor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import base.lib.util.glide.ImageLoader;
import base.widgets.PlaceHolderImageView;

import com.leimuliya.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteListAdapter<T extends VoteListAdapter.VoteItem> extends BaseAdapter {

    private final List<T> items;
    /**
     * Keyed by the item's own equals and hashCode. A value of true means checked and null means
     * unchecked; unchecking stores null rather than removing the key.
     */
    private final HashMap<VoteItem, Boolean> checkedMap = new HashMap<>();

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public interface VoteItem {
        int getId2();
        String getTitle();
        String getImageUrl();
        int[] getSelectedIndexes();
    }

    public VoteListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            VoteHolder holder = new VoteHolder(parent.getContext());
            convertView = holder.itemView;
        }
        VoteHolder holder = (VoteHolder) convertView.getTag();
        holder.bind(getItemAt(position));
        return convertView;
    }

    @NonNull
    public List<VoteItem> getCheckedItems() {
        List<VoteItem> result = new ArrayList<>();
        // Entries with a null value are unticked items and are skipped. The result follows the
        // map's iteration order, not list order, and is empty when nothing is ticked.
        for (Map.Entry<VoteItem, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue() != null) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public class VoteHolder implements View.OnClickListener {
        public final View itemView;
        private final PlaceHolderImageView icon;
        private final TextView titleView;
        private final CheckBox checkBox;
        private VoteItem item;

        /**
         * Only the row view gets the click listener, so a tap anywhere on the row toggles the
         * item.
         */
        public VoteHolder(Context context){
            itemView = LayoutInflater.from(context).inflate(R.layout.vote_list_item, null);
            itemView.setTag(this);
            itemView.setOnClickListener(this);
            icon = (PlaceHolderImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.text);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
        }

        public void bind(VoteItem item) {
            this.item = item;
            ImageLoader.loadAdaptiveRounded(item.getImageUrl(), icon);
            titleView.setText(item.getTitle());
            // Reads the shared map rather than the row's previous state, so a reused view never
            // shows another item's tick.
            checkBox.setChecked(checkedMap.get(item) != null);
        }

        @Override
        public void onClick(View v) {
            // The clicked view is the row, whose tag is this holder, set in the constructor.
            VoteHolder holder = (VoteHolder) v.getTag();
            VoteItem item = holder.item;
            // Toggle: a missing or null value becomes true and checked, and true becomes null and
            // unchecked. This keeps the map and the checkbox in step.
            if (checkedMap.get(item) == null) {
                checkedMap.put(item, true);
                checkBox.setChecked(true);
            } else {
                checkedMap.put(item, null);
                checkBox.setChecked(false);
            }
        }
    }
}

/*
 * Shows a list of Setting entries as RecyclerView rows, each with a name and a circular logo.
 * setItems replaces the list and redraws every row. Each new holder wires its icon to a
 * MaterialSettingItemClickListener. Binding stores the row's Setting on the icon under
 * R.id.tag_setting_image, and that listener reads it back on click.
 */
package com.alrenor.fragment.creation.material.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.model.community.Setting;

import base.lib.util.glide.ImageLoader;

import java.util.List;

public class MaterialSettingItemAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Setting> items;
    private Context context;

    /**
     * Only the context is kept from the RecyclerView, and it is used to inflate rows.
     */
    MaterialSettingItemAdapter(RecyclerView recyclerView) {
        context = recyclerView.getContext();
    }

    public void setItems(List<Setting> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.material_setting_item, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindItem(position);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so nothing is bound before setItems runs.
        return (items != null ? items.size() : 0);
    }

    class ItemViewHolder
            extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.itemName);
            iconView = (ImageView) itemView.findViewById(R.id.itemImage);
            // There is one listener per holder. It finds its Setting through the view tag set in
            // bindItem, so it follows whichever row was last bound with a non-null item.
            iconView.setOnClickListener(new MaterialSettingItemClickListener(this, MaterialSettingItemAdapter.this));
        }

        public void bindItem(int position) {
            Setting item = items.get(position);

            if (item != null) {
                nameView.setText(item.name);
                ImageLoader.loadAdaptiveCircle(item.logoImageUrl, iconView);
                iconView.setTag(R.id.tag_setting_image, item);
            }
        }
    }
}

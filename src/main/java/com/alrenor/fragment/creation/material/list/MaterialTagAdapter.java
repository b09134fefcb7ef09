/*
 * Shows Tag entries as rows with a center-cropped image and a bold title. setItems swaps the list
 * and redraws. Binding stores each Tag on the title view, and the holder, registered as the
 * title's click listener, reads it back to open that tag's detail screen.
 */
package com.alrenor.fragment.creation.material.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.fragment.creation.tag.TagDetailFragment;
import com.alrenor.model.community.Tag;

import base.lib.util.glide.ImageLoader;

import java.util.List;

public class MaterialTagAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Tag> items;
    private LayoutInflater inflater;

    MaterialTagAdapter(RecyclerView recyclerView) {
        // The inflater is created once from the RecyclerView's context and reused for every row.
        inflater = LayoutInflater.from(recyclerView.getContext());
    }

    public void setItems(List<Tag> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fragment_material_tag_item, parent, false);

        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagViewHolder) holder).bindItem(position);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    class TagViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;

        public TagViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.icon_img);
            titleView = (TextView) itemView.findViewById(R.id.title);

            // Only the title gets a click listener; the image and the rest of the row have none
            // here.
            titleView.setOnClickListener(this);
            // Fake bold thickens the strokes on the paint itself, with no bold font needed.
            titleView.getPaint().setFakeBoldText(true);
        }

        public void bindItem(int position) {
            List<Tag> items = MaterialTagAdapter.this.items;

            // Positions outside the current list are skipped, leaving the views as they were.
            if (items != null && position >= 0 && position < items.size()) {
                Tag item = items.get(position);

                ImageLoader.loadAdaptiveCenterCrop(item.imageUrl, iconView);
                titleView.setText(item.name);
                titleView.setTag(item);
            }
        }

        @Override
        public void onClick(View v) {
            // The identity check guards the cast below, because only the title carries a Tag as
            // its view tag.
            if (v == titleView) {
                Tag item = (Tag) v.getTag();

                TagDetailFragment.open(item.id, item.name);
            }
        }
    }
}

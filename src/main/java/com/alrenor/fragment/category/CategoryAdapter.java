/*
 * Shows the category grid: one header row, then the category covers three per row. setData takes
 * the list loaded by CategoryCallback and pads it to a multiple of three. getItemCount adds one
 * slot for the header. Adapter position 0 maps to HeaderHolder, whose buttons open the two rank
 * lists or the search screen. Every later position p binds categories[p - 1] in an ItemHolder,
 * which pads the cell by its column and row and attaches an ItemClickListener.
 */
package com.alrenor.fragment.category;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.NavigationHelper;
import base.lib.util.DeviceUtils;
import base.lib.util.StringUtils;
import base.lib.util.glide.ImageLoader;
import com.leimuliya.app.R;
import com.alrenor.fragment.base.ListFragment;
import com.alrenor.model.community.CoverItem;
import com.alrenor.stat.StatTracker;

import java.util.List;

/**
 * Assumes a 3-column grid whose position 0 spans the full row, as set up by CategoryFragment with
 * HeaderSpanSizeLookup.
 */
public class CategoryAdapter extends RecyclerView.Adapter {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * Holds the list given to setData itself, not a copy. It stays null until the first setData,
     * and getItemCount reports 0 until then.
     */
    private List<CoverItem> categories;

    private Context context;

    public CategoryAdapter(Context c) {
        super();
        context = c;
    }

    /**
     * data must not be null. The padding cells are added to the caller's own list, so it grows.
     * For example, 7 items become 9. An empty list is kept as is and is not padded.
     */
    public void setData(List<CoverItem> data) {
        categories = data;
        if (categories.size() != 0) {
            // pad with empty cells so the last row is full
            while (categories.size() % 3 != 0) {
                categories.add(new CoverItem());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        RecyclerView.ViewHolder holder = null;
        if (pos == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_category_header, parent, false);
            holder = new HeaderHolder(view);
        } else if (pos == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_category_item, parent, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        if (vh instanceof HeaderHolder) {
            // nothing to do
        } else if (vh instanceof ItemHolder) {
            ((ItemHolder) vh).bind(pos);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so 9 categories give 10 rows of data.
        return categories != null ? categories.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // header or item
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Holds the header row: the two rank buttons and the search entry, all routed to one click
     * handler.
     */
    class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View searchEntryView;
        private ImageButton rankHotButton;
        private ImageButton rankAscendButton;

        public HeaderHolder(View itemView) {
            super(itemView);
            rankHotButton = (ImageButton) itemView.findViewById(R.id.btn_rank_hot);
            rankHotButton.setOnClickListener(this);

            rankAscendButton = (ImageButton) itemView.findViewById(R.id.btn_rank_ascend);
            rankAscendButton.setOnClickListener(this);

            searchEntryView = itemView.findViewById(R.id.search_entry);
            searchEntryView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both rank buttons open the same ListFragment. Only rankType (1 or 2), the title and
            // the tracking label differ.
            if (view == rankHotButton) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "rank");
                bundle.putInt("rankType", 1);
                bundle.putString("title", context.getString(R.string.rank_hot));
                NavigationHelper.getInstance().getNavigator().startFragment(ListFragment.class.getName(), bundle);
                StatTracker.getInstance().track("btn_rank", "lmlymhfly_rqb");

            } else if (view == rankAscendButton) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "rank");
                bundle.putInt("rankType", 2);
                bundle.putString("title", context.getString(R.string.rank_ascend));
                NavigationHelper.getInstance().getNavigator().startFragment(ListFragment.class.getName(), bundle);
                StatTracker.getInstance().track("btn_rank", "lmlymhfly_ssb");

            } else if (view == searchEntryView) {
                NavigationHelper.getInstance().getNavigator().startFragment(SearchResultFragment.class.getName(), null);
            }
        }
    }

    /**
     * Computes its paddings once per holder. They are reused on every bind because RecyclerView
     * recycles holders.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView coverView;
        private final int sidePadding;
        private final int topPadding;

        public ItemHolder(View view) {
            super(view);
            Context context = view.getContext();
            nameView = (TextView) view.findViewById(R.id.itemName);
            coverView = (ImageView) view.findViewById(R.id.itemImage);

            // Splits the screen width left over by three 80dp covers among the three cells, then
            // halves it. For example, at 1080px and 3x density: (1080 - 3*240) / 3 / 2 = 60px.
            sidePadding = (DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(context, 80.0F) * 3) / 3 / 2;
            topPadding = DeviceUtils.dpToPx(context, 30.0F);
        }

        public void bind(int pos) {
            // pos is the adapter position, so the header offset is removed. Position 1 reads
            // categories[0].
            CoverItem category = categories.get(pos - 1);
            int left = 0;
            int right = 0;

            // Items start at position 1, so positions 1, 4, 7… form the left column and get left
            // padding. Positions 3, 6, 9… form the right column and get right padding. The middle
            // column gets none.
            if ((pos + 2) % 3 == 0) left = sidePadding;
            else if (pos % 3 == 0) right = sidePadding;

            int top = 0;
            // Only the first row, positions 1 to 3, gets top spacing. Every row gets topPadding at
            // the bottom.
            if (pos == 1 || pos == 2 || pos == 3) {
                top = topPadding;
            }

            itemView.setPadding(left, top, right, topPadding);

            if (category != null) {
                if (category.coverImageUrl != null) {
                    ImageLoader.loadAdaptiveCircle(category.coverImageUrl, coverView);
                } else {
                    // may be empty view
                    coverView.setImageResource(android.R.color.transparent);
                }
                nameView.setText(StringUtils.nullToEmpty(category.name));
                // A new listener is created on each bind, so the tap always uses the category
                // currently shown.
                coverView.setOnClickListener(new ItemClickListener(this, category));
            }
        }
    }
}

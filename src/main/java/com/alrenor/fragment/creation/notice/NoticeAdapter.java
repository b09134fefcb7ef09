/*
 * Feeds a RecyclerView with ProjectMaterial notices through FooterAdapter, which calls createItem,
 * bindItem, getItemType and getDataCount. Callers fill the list with append or replaceAll, or
 * empty it with showRefreshing. Each of these ends with notifyDataSetChanged so the list redraws.
 * Each row shows the publish date and the material name. A click on a row's container passes the
 * whole ProjectMaterial to the listener given to setListener.
 */
package com.alrenor.fragment.creation.notice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.model.community.ProjectMaterial;
import com.alrenor.view.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends FooterAdapter {


    /**
     * Owned by the adapter: append and replaceAll copy the caller's list into it instead of
     * keeping the caller's reference.
     */
    private List<ProjectMaterial> items = new ArrayList<ProjectMaterial>();

    public NoticeAdapter(RecyclerView recyclerView, int viewType) {
        super(recyclerView, viewType);
    }

    @Override
    public RecyclerView.ViewHolder createItem(ViewGroup viewGroup, int itemType) {
        return createHolder(viewGroup, itemType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoticeHolder) holder, position);
    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same layout, so the type is always 0.
        return 0;
    }

    @Override
    public int getDataCount() {
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    public NoticeHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dc_notice, parent, false);
        return new NoticeHolder(view);
    }

    public void bindHolder(NoticeHolder holder, int position) {
        // Positions outside the list are skipped, which leaves the recycled row showing whatever
        // it last displayed.
        if (items != null && !items.isEmpty() && position >= 0 && position < items.size()) {
            holder.bind(position);
        }
    }

    public void showRefreshing() {
        items.clear();
        onScrolled(0, 0);
        notifyDataSetChanged();

    }

    public void append(List<ProjectMaterial> newItems) {
        items.addAll(new ArrayList<ProjectMaterial>(newItems));
        notifyDataSetChanged();
    }

    public void replaceAll(List<ProjectMaterial> newItems) {
        items.clear();
        items.addAll(new ArrayList<ProjectMaterial>(newItems));
        notifyDataSetChanged();
    }

    public class NoticeHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView contentView;
        private LinearLayout container;

        public NoticeHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.idc_time);
            contentView = (TextView) itemView.findViewById(R.id.idc_content);
            container = (LinearLayout) itemView.findViewById(R.id.idc_ll);
        }

        public void bind(int position) {
            if (items != null) {
                final ProjectMaterial item = items.get(position);

                timeView.setText(item.getPublishDate());
                // A null name is shown as empty text, so a recycled row never keeps the previous
                // item's name.
                contentView.setText(item.materialName != null ? item.materialName : "");

                // The click handler is attached only if a listener was set before this row was
                // bound; setting one later affects only rows bound after that.
                if (clickListener != null) {
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                        }
                    });
                }

                // The row view carries its bound ProjectMaterial as its tag.
                itemView.setTag(item);
            }
        }
    }

    public interface OnNoticeClickListener {
        public void onItemClick(ProjectMaterial material);
    }

    OnNoticeClickListener clickListener;

    public void setListener(OnNoticeClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

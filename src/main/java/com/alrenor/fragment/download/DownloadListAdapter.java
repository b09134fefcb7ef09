/*
 * Binds DownloadInfo rows to a RecyclerView for the download list. Each row shows its title, a
 * completed/total page count with a status name, a progress bar and a status icon. When
 * singleSelectMode is on, the status icon is hidden and a checkbox is shown instead, backed by
 * selectedMap. Clicks go through StatusClickListener and CheckClickListener to the
 * OnItemActionListener, which DownloadListFragment sets after each adapter update.
 */
package com.alrenor.fragment.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.cache.DownloadManager;
import com.alrenor.fragment.download2.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder> {
    private Context context;
    private List<DownloadInfo> items;
    private final LayoutInflater inflater;
    /**
     * When true, rows show checkboxes and hide the status icon; EditToggleListener sets it from
     * the fragment's editMode.
     */
    private boolean singleSelectMode = false;

    /**
     * Maps row index to checked state. fillSelectedMap seeds it with false, and CheckClickListener
     * and DownloadListFragment.setAllChaptersSelected write to it directly.
     */
    HashMap<Integer, Boolean> selectedMap;

    /**
     * Row click listeners are attached in onBindViewHolder only while this is set.
     */
    OnItemActionListener listener;

    public DownloadListAdapter(Context context, List<DownloadInfo> items, boolean singleSelectMode) {
        this.context = context;
        this.singleSelectMode = singleSelectMode;
        // Works on its own copy, so later changes to the caller's list reach the adapter only
        // through setItems.
        this.items = new ArrayList<DownloadInfo>(items);
        inflater = LayoutInflater.from(context);
        selectedMap = new HashMap<Integer, Boolean>();

        if (this.items != null) {
            fillSelectedMap();
        }

    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    /**
     * Replaces the rows with a copy and resets the flag of every new index to false. Keys past the
     * new size stay in the map, but binding only reads indices below getItemCount.
     */
    public void setItems(List<DownloadInfo> items) {
        this.items = new ArrayList<DownloadInfo>(items);
        if (this.items != null) {
            fillSelectedMap();
        }
        notifyDataSetChanged();
    }

    public void setSingleSelectMode(boolean singleSelectMode) {
        this.singleSelectMode = singleSelectMode;
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
    }

    /**
     * Ensures every index from 0 to size-1 has a non-null entry, which the Boolean unboxing in
     * onBindViewHolder and CheckClickListener depends on.
     */
    private void fillSelectedMap() {
        for (int i = 0; i < items.size(); i++) {
            getSelectedMap().put(i, false);
        }
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView statusText;
        public ProgressBar progressBar;
        public CheckBox selectBox;
        public ImageView statusIcon;
        public LinearLayout selectLayout;

        public ViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.idla_tv_left);
            statusText = (TextView) view.findViewById(R.id.idla_tv_right);
            progressBar = (ProgressBar) view.findViewById(R.id.idla_bar);
            selectBox = (CheckBox) view.findViewById(R.id.idla_cb_select);
            statusIcon = (ImageView) view.findViewById(R.id.idla_iv_status);
            selectLayout = (LinearLayout) view.findViewById(R.id.idla_ll_select);
        }
    }

    /**
     * onStatusItemClick fires from the status icon; onSelectChanged fires after a checkbox has
     * been flipped and redrawn.
     */
    public interface OnItemActionListener {
        void onStatusItemClick(ViewHolder holder, int position);

        void onSelectChanged(ViewHolder holder, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_dc_list_adapter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        if (holder == null) {
            return;
        }
        holder.titleText.setText(items.get(i).getName());
        DownloadManager.ChapterTask record=items.get(i).getRecord();
        // Shows completed/total followed by the status name, for example "3/10 " and then
        // statusName(getProgress()).
        holder.statusText.setText(record.getCompletedCount()+"/"+record.getPageCount()+" "+DownloadManager.ChapterTask.statusName(items.get(i).getRecord().getProgress()));
        // Checked first so a page count of 0 never reaches the division.
        if(record.getPageCount()>0) {
            // Integer percent. For example, 3 of 10 pages gives 30, and 12 of 10 gives 120, which
            // is capped at 100 below.
            int progress=record.getCompletedCount() * 100 / record.getPageCount();
            if(progress>100){
                holder.progressBar.setProgress(100);
            }else if(progress>0){
                holder.progressBar.setProgress(progress);
            }
        }else {
            holder.progressBar.setProgress(0);
        }

        holder.statusIcon.setVisibility(singleSelectMode? View.GONE : View.VISIBLE);
        // Groups the progress codes the same way as DownloadListFragment.onStatusItemClick: 0 and
        // 1, then 2, then 3 and 4. Any other value sets no image.
        switch (record.getProgress()) {
            case 0:
            case 1:
                holder.statusIcon.setImageResource(R.drawable.button_allsuspend);
                break;
            case 2:
                holder.statusIcon.setImageResource(R.drawable.icon_finish);
                break;
            case 3:
            case 4:
                holder.statusIcon.setImageResource(R.drawable.button_start);
                break;
        }

        if(listener!=null) {
            // A new listener is built on each bind and captures the index at bind time.
            holder.statusIcon.setOnClickListener(new StatusClickListener(this,holder, i));
        }

        holder.selectBox.setVisibility(singleSelectMode? View.VISIBLE : View.GONE);
        // The checkbox's listener and state are set only in singleSelectMode with a listener
        // present; otherwise the box keeps whatever it last showed.
        if (singleSelectMode && null != selectedMap && listener!=null) {
            holder.selectLayout.setOnClickListener(new CheckClickListener(this, i, holder));
            holder.selectBox.setChecked(getSelectedMap().get(i));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

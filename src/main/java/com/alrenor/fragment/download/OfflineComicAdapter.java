/*
 * Binds a list of download entries to grid rows that show a name, a status with chapter counts and
 * a cover image, with an optional select mode. Selection state lives in selectedMap, keyed by
 * position. It is reset to false for each position whenever a non-null list arrives through the
 * constructor or setItems, and callers read or replace it through getSelectedMap and
 * setSelectedMap. Taps reach an OnItemActionListener through small click listener objects created
 * on every bind.
 */
package com.alrenor.fragment.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;
import com.alrenor.fragment.download2.DownloadItem;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for offline comics. selectedMap holds one checked flag per list position and is
 * read only while singleSelectMode is on.
 */
public class OfflineComicAdapter extends RecyclerView.Adapter
{
    /**
     * Holds the four views of one row, looked up once when the row is inflated.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * progressText is private but still reachable from the adapter, since the holder is an
         * inner class.
         */
        private TextView progressText;
        public TextView titleText;
        public ImageView coverView;
        public ImageView selectView;

        public DownloadViewHolder( View view )
        {
            super( view );
            titleText = (TextView)view.findViewById(R.id.idm_tv);
            progressText = (TextView)view.findViewById(R.id.idm_tv_no);
            coverView = (ImageView)view.findViewById(R.id.idm_iv);
            selectView = (ImageView)view.findViewById(R.id.idm_select);
        }
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public static interface OnItemActionListener
    {

        public abstract void onItemClick( DownloadViewHolder downloadviewholder, int i );

        public abstract void onSelectChanged( DownloadViewHolder downloadviewholder, int i );
    }


    private Context context;
    private final android.view.LayoutInflater inflater;
    /**
     * Kept as passed, not copied, so later changes the caller makes to the list show after the
     * next refresh.
     */
    private List<DownloadItem> items;
    /**
     * Package-private and read on every bind; a listener set later applies only to rows bound
     * after that.
     */
    OnItemActionListener listener;
    /**
     * Keys are positions and values are checked flags; the map object is shared with whoever got
     * or set it.
     */
    HashMap<Integer, Boolean> selectedMap;
    /**
     * Also decides whether the select mark is visible on each row.
     */
    private boolean singleSelectMode;

    public OfflineComicAdapter(Context context, List<DownloadItem> items, boolean singleSelectMode)
    {
        this.singleSelectMode = false;
        this.items = items;
        this.context = context;
        this.singleSelectMode = singleSelectMode;
        // The inflater is built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
        selectedMap = new HashMap<Integer, Boolean>();
        // Seeds a false entry for every position so that binding in select mode finds a flag for
        // each row.
        if( this.items != null )
        {
            notifyDataChanged();
        }
    }

    /**
     * Does not refresh the list, so rows already on screen keep their old click setup until they
     * are rebound.
     */
    public void setListener( OnItemActionListener onitemactionlistener )
    {
        listener = onitemactionlistener;
    }

    /**
     * Returns the live map, so writes by the caller change what the next bind shows.
     */
    public HashMap<Integer, Boolean> getSelectedMap()
    {
        return selectedMap;
    }

    /**
     * Replaces the map by reference. Its keys must cover every position of items while select mode
     * is on.
     */
    public void setSelectedMap( HashMap<Integer, Boolean> hashmap )
    {
        selectedMap = hashmap;
    }

    /**
     * A non-null list resets every selection to false. A null list keeps the old map and shows
     * zero rows.
     */
    public void setItems( List<DownloadItem> arraylist )
    {
        items = arraylist;
        if( items != null )
        {
            notifyDataChanged();
        }
        // This is needed for a null list, which skips notifyDataChanged. For a non-null list it
        // repeats the refresh.
        notifyDataSetChanged();
    }

    /**
     * Refreshes every row, because mark visibility and click setup are only set while binding.
     */
    public void setSingleSelectMode( boolean flag )
    {
        singleSelectMode = flag;
        notifyDataSetChanged();
    }

    // Marks every item as unselected and refreshes the list.
    private void notifyDataChanged()
    {
        // Only keys 0 to size-1 are overwritten; entries from a longer earlier list stay in the
        // map.
        for( int i = 0; i < items.size(); i++ )
        {
            // Writes through getSelectedMap, so after setSelectedMap it is the caller's map that
            // gets reset.
            getSelectedMap().put(Integer.valueOf(i), Boolean.valueOf(false));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty rather than failing.
        if( items == null )
        {
            return 0;
        } else
        {
            return items.size();
        }
    }

    /**
     * The view type is ignored: every row uses the same layout, inflated without attaching it to
     * the parent.
     */
    public DownloadViewHolder createItemViewHolder( ViewGroup viewgroup, int i )
    {
        return new DownloadViewHolder( inflater.inflate(R.layout.item_dc_myoffline, viewgroup, false) );
    }

    public void bindItemViewHolder( DownloadViewHolder downloadviewholder, int i )
    {
        // Both guards return without changes, so the holder's views stay as they were.
        if( downloadviewholder == null || items == null )
        {
            return;
        }
        DownloadItem downloaditem = (DownloadItem)items.get(i);
        // Items whose progress is zero or less return here, before any view is set.
        if( downloaditem == null || downloaditem.getProgress() <= 0 )
        {
            return;
        }
        // The downloading text is the default, so any status other than FINISH or PAUSE reads as
        // downloading.
        String s = context.getString(R.string.myoffline_download_tips2);
        if( downloaditem.getStatus() == DownloadItem.DownloadStatus.FINISH )
        {
            s = context.getString(R.string.myoffline_download_tips1);
        } else
        {
            if( downloaditem.getStatus() == DownloadItem.DownloadStatus.PAUSE )
            {
                s = context.getString(R.string.myoffline_download_tips3);
            } else
            {
                if( downloaditem.getStatus() == DownloadItem.DownloadStatus.DOWNLOADING )
                {
                    s = context.getString(R.string.myoffline_download_tips2);
                }
            }
        }
        // Appending to an empty string turns a null name into the text null rather than failing.
        downloadviewholder.titleText.setText((new StringBuilder()).append("").append(downloaditem.getEntity().getName()).toString());
        // Shows the status text, then finished chapters over total chapters. loadItems stores the
        // finished count as speed, so 4 of 10 done shows "<status> 4/10".
        downloadviewholder.progressText.setText((new StringBuilder()).append(s).append(" ").append(downloaditem.getSpeed()).append("/").append(downloaditem.getProgress()).toString());
        // The entity's description is used as the cover image address, and the item is fetched
        // again from items by position.
        ImageLoader.loadAdaptiveCenterCrop(((DownloadItem)items.get(i)).getEntity().getDescription(), downloadviewholder.coverView);
        int j;
        // 0 is View.VISIBLE and 8 is View.GONE, so the select mark shows only in select mode.
        if( singleSelectMode )
        {
            j = 0;
        } else
        {
            j = 8;
        }
        downloadviewholder.selectView.setVisibility(j);
        // Selection handling needs a map, select mode and a listener. Without all three the cover
        // is just a tap target.
        if( selectedMap == null || !singleSelectMode || listener == null )
        {
            downloadviewholder.coverView.setClickable(true);
        } else
        {
            downloadviewholder.coverView.setClickable(false);
            int k;
            // Requires a Boolean entry for position i in selectedMap.
            if( ((Boolean)selectedMap.get( Integer.valueOf(i) )).booleanValue() )
            {
                k = R.drawable.myoffline_button_selected;
            } else
            {
                k = R.drawable.myoffline_button_multiselect;
            }
            // Checked rows get the selected drawable and the others the multiselect one; for
            // example, a true entry at position 2 shows row 2 as selected.
            downloadviewholder.selectView.setBackgroundResource(k);
            // A new listener is built on every bind, so the captured position always matches the
            // item this holder now shows.
            downloadviewholder.selectView.setOnClickListener(new SelectClickListener(this, i, downloadviewholder));
            // The selected state mirrors the same map entry as the background, so both change
            // together on the next bind.
            downloadviewholder.selectView.setSelected(((Boolean)selectedMap.get(i)).booleanValue());
        }
        // Without a listener no new cover click handler is set in this bind.
        if( listener != null )
        {
            // It is rebuilt on each bind for the same reason: the captured position follows holder
            // reuse.
            downloadviewholder.coverView.setOnClickListener(new ItemClickListener(this, downloadviewholder, i));
        }
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewholder, int i )
    {
        // The cast holds because onCreateViewHolder only ever creates DownloadViewHolder.
        bindItemViewHolder( (DownloadViewHolder)viewholder, i );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewgroup, int i )
    {
        return createItemViewHolder(viewgroup, i);
    }

}

/*
 * Screen listing comics stored offline in a three-column staggered grid, with an edit mode for
 * selecting and deleting them. On each resume, reloadItems builds one DownloadItem per stored
 * comic from its chapter tasks and sorts the items by id. It then posts SetupAdapterRunnable to
 * attach or refresh OfflineComicAdapter on the UI thread. EditClickListener toggles edit mode from
 * the toolbar, the bottom bar offers select-all and delete, and deletion runs as
 * DeleteSelectedRunnable on a HandlerThread created in onCreateView. Row taps open
 * DownloadListFragment, and selection changes are copied back into the items.
 */
package com.alrenor.fragment.download;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.BaseFragment;
import base.lib.logging.Logger;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.cache.DownloadManager;
import com.alrenor.cache.OfflineComics;
import com.alrenor.fragment.download2.DownloadItem;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyOfflineFragment extends BaseFragment
    implements OfflineComicAdapter.OnItemActionListener
{
    /**
     * Spaces grid cells by setting each item's left and bottom offsets to the given pixel size;
     * for space 8, positions 1 and 2 get left 8 and bottom 8, and position 3 gets left 0.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration
    {

        private int space;


        public SpaceItemDecoration( int i )
        {
            super();
            space = i;
        }

        @Override
        public void getItemOffsets( Rect rect, View view, RecyclerView recyclerview, RecyclerView.State state )
        {
            rect.left = space;
            rect.bottom = space;
            // The first item of each row of three has no left gap.
            if( recyclerview.getChildAdapterPosition(view) % 3 == 0 )
            {
                rect.left = 0;
            }
        }
    }


    OfflineComicAdapter adapter;
    private Handler backgroundHandler;
    private final int columnCount;
    private Comparator comparator;
    private ImageView downloadIcon;
    private TextView downloadBtnText;
    private LinearLayout downloadLayout;
    private LinearLayout editLayout;
    /**
     * True while selection controls are shown; reset to false every time the view is created.
     */
    boolean editMode;
    /**
     * Flipped by the select button before being passed to setAllChaptersSelected.
     */
    boolean allSelected;
    /**
     * Sorted rows shown by the adapter, also read by DeleteSelectedRunnable on the worker thread;
     * null when no stored comic has chapter tasks.
     */
    List<DownloadItem> items;
    RecyclerView recyclerView;
    View rootView;
    private LinearLayout selectLayout;
    private TextView selectBtnText;
    private View spaceView;
    ToolBar toolBar;
    /**
     * Runs deletions; a new one is started on each onCreateView and quit in onDestroy.
     */
    private HandlerThread workerThread;

    public MyOfflineFragment()
    {
        columnCount = 3;
        editMode = false;
        allSelected = false;
        comparator = new IdComparator(this);
    }

    public Class getActivityClass()
    {
        return MainActivity.class;
    }

    public void onCreate( @Nullable Bundle bundle )
    {
        super.onCreate( bundle );
    }

    @Nullable
    public View onCreateView( LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, @Nullable Bundle bundle )
    {
        // The inflated view is kept across calls, so views are looked up and the grid is
        // configured only once; later calls reuse rootView.
        if( rootView == null )
        {
            rootView = layoutinflater.inflate(R.layout.fragment_myoffline, null);
            toolBar = (ToolBar)rootView.findViewById(R.id.header_bar);
            editLayout = (LinearLayout)rootView.findViewById(R.id.fm_ll_edit);
            spaceView = rootView.findViewById(R.id.fm_view_space);
            downloadLayout = (LinearLayout)rootView.findViewById(R.id.dbb_download_ll);
            selectLayout = (LinearLayout)rootView.findViewById(R.id.dbb_select_ll);
            downloadBtnText = (TextView)rootView.findViewById(R.id.dbb_download_tv);
            downloadIcon = (ImageView)rootView.findViewById(R.id.dbb_download_iv);
            selectBtnText = (TextView)rootView.findViewById(R.id.dbb_select_tv);
            downloadLayout.setOnClickListener(this);
            selectLayout.setOnClickListener(this);
            recyclerView = (RecyclerView)rootView.findViewById(R.id.fm_recycler_view);
            // Three spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.collect_space)));
        }
        // Each view creation restarts in browse mode with nothing selected, even when rootView is
        // reused.
        editMode = false;
        allSelected = false;
        initToolBar();
        updateBottomBar(false);
        // Quits the worker from an earlier view before starting a new one, so the fragment keeps a
        // single worker thread.
        if( workerThread != null )
        {
            workerThread.quit();
        }
        workerThread = new HandlerThread(MyOfflineFragment.class.getName());
        workerThread.start();
        // deleteSelected posts its deletion work to this handler, which is bound to the worker's
        // looper.
        backgroundHandler = new Handler(workerThread.getLooper());
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // the last view's worker thread ends with the screen
        if( workerThread != null )
        {
            workerThread.quit();
        }
    }

    public void onResume()
    {
        super.onResume();
        // Rebuilds the list from storage on every resume.
        reloadItems();
    }

    public void onPause()
    {
        super.onPause();
        if( workerThread != null )
        {
            // Only interrupts the worker; the looper is quit in onDestroy or when the next
            // onCreateView starts a new thread.
            workerThread.interrupt();
        }
    }

    private void initToolBar()
    {
        toolBar.setTitle(getString(R.string.profile_offline));
        toolBar.setRightButtonImageRes(R.drawable.navigation_button_edit);
        toolBar.setRightVisible(true);
        toolBar.setActionListener(new EditClickListener(this));
    }

    /**
     * With flag true, shows the edit bar and the spacer (visibility 0, VISIBLE); otherwise hides
     * both (8, GONE). The download button is relabelled as delete in every case.
     */
    void updateBottomBar( boolean flag )
    {
        int i;
        LinearLayout linearlayout;
        int j;
        downloadBtnText.setText(getString(R.string.down_delete_btn));
        downloadIcon.setImageResource(R.drawable.button_delete_selected);
        linearlayout = editLayout;
        if( flag )
        {
            i = 0;
        } else
        {
            i = 8;
        }
        linearlayout.setVisibility(i);
        if( !flag )
        {
            j = 8;
        } else
        {
            j = 0;
        }
        spaceView.setVisibility(j);
    }

    final void reloadItems()
    {
        if( items != null )
        {
            items.clear();
            items = null;
        }
        // loadItems returns null when nothing is built; a shown adapter then gets no rows.
        items = loadItems();
        // Posts when there is either something to show or an adapter to update; with no items and
        // no adapter yet, nothing is attached.
        if( items != null || adapter != null )
        {
            // Adapter work is posted to the root view so it runs on the UI thread.
            rootView.post(new SetupAdapterRunnable(this));
        }
    }

    /**
     * Builds one row per stored comic id that has chapter tasks, summarising its chapters as a
     * finished count, a total and a status. Returns null when there are no ids or when every comic
     * was skipped.
     */
    private List<DownloadItem> loadItems()
    {
        long ids[] = OfflineComics.getAllIds();
        if( ids.length > 0 )
        {
            List arraylist = new ArrayList();
            for (int i = 0; i < ids.length; i++)
            {
                DownloadItem entity = new DownloadItem();
                DownloadManager.ChapterTask chapterTasks[] = DownloadManager.forBook(getActivity(), ids[i]).getChapters();
                // Comics without chapter tasks are left out of the list.
                if( chapterTasks == null || chapterTasks.length <= 0 )
                {
                    continue;
                }
                int j = 0;
                int index = 0;
                int k = 0;
                // State 2 counts as finished, state 4 marks the comic as paused.
                while( index < chapterTasks.length )
                {
                    if( chapterTasks[index].getProgress() == 2 )
                    {
                        k++;
                    } else
                    if( chapterTasks[index].getProgress() == 4 )
                    {
                        j = 1;
                    }
                    index++;
                }
                // setSpeed gets the finished count and setProgress the total; for 5 chapters with
                // 3 in state 2, speed is 3 and progress is 5.
                entity.setSpeed(k);
                entity.setSelected(false);
                entity.setProgress(chapterTasks.length);
                entity.setEntity(OfflineComics.fetchComic(getActivity(), ids[i]));
                // Any chapter in state 4 gives PAUSE, otherwise all chapters finished gives
                // FINISH, else DOWNLOADING; 5 chapters with 3 finished and none in state 4 give
                // DOWNLOADING.
                if( j != 0 )
                {
                    entity.setStatus(DownloadItem.DownloadStatus.PAUSE);
                } else
                if( k == chapterTasks.length )
                {
                    entity.setStatus(DownloadItem.DownloadStatus.FINISH);
                } else
                {
                    entity.setStatus(DownloadItem.DownloadStatus.DOWNLOADING);
                }
                arraylist.add(entity);
            }

            if( arraylist.size() > 0 )
            {
                Collections.sort(arraylist, comparator);
                return arraylist;
            }
        }
        return null;
    }

    /**
     * Writes flag into the adapter's selection map under each position and into each item, then
     * relabels the select button and redraws. The label changes even when there are no items or no
     * adapter.
     */
    void setAllChaptersSelected( boolean flag )
    {
        if( items != null && items.size() > 0 && adapter != null )
        {
            int i = items.size();
            if( flag )
            {
                for( int j = 0; j < i; j++ )
                {
                    adapter.getSelectedMap().put(Integer.valueOf(j), Boolean.valueOf(true));
                    ((DownloadItem)items.get(j)).setSelected(true);
                }

            } else
            {
                for( int k = 0; k < i; k++ )
                {
                    adapter.getSelectedMap().put(Integer.valueOf(k), Boolean.valueOf(false));
                    ((DownloadItem)items.get(k)).setSelected(false);
                }

            }
        }
        String s;
        if( flag )
        {
            s = getString(R.string.down_select_rev_btn);
        } else
        {
            s = getString(R.string.down_select_btn);
        }
        selectBtnText.setText(s);
        if( adapter != null )
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns without action when there are no items or no adapter. Otherwise
     * DeleteSelectedRunnable runs on the worker thread, keeping storage deletes off the UI thread;
     * the logged count is every item, not only the selected ones.
     */
    private void deleteSelected()
    {
        if( items == null || items.size() <= 0 || adapter == null )
        {
            return;
        } else
        {
            Logger.debug((new StringBuilder()).append("MyOfflineFragment, delComic,nums=").append(items.size()).toString());
            backgroundHandler.post(new DeleteSelectedRunnable(this));
            return;
        }
    }

    /**
     * Handles the bottom-bar taps registered in onCreateView: the download button deletes the
     * selected comics, and the select button flips allSelected and applies it to every row.
     */
    public void onClick( View view )
    {
        switch( view.getId() )
        {
        case R.id.dbb_download_ll:
            deleteSelected();
            break;
        case R.id.dbb_select_ll:
            allSelected = !allSelected;
            setAllChaptersSelected(allSelected);
            break;
        default:
            break;
        }

    }

    /**
     * Opens DownloadListFragment for the tapped comic, passing its id, its name and its
     * description, the last under the icon-path key. The position indexes items directly, so it
     * must match the adapter's order.
     */
    public void onItemClick( OfflineComicAdapter.DownloadViewHolder downloadviewholder, int i )
    {
        if( downloadviewholder == null || items == null )
        {
            return;
        }
        if( adapter == null )
        {
            return;
        }
        DownloadItem entity = (DownloadItem)items.get(i);
        Logger.debug((new StringBuilder()).append("MyOfflineFragment, onItemClick,position=").append(i).append(",getTitle=").append(entity.getEntity().getName()).toString());
        Bundle bundle = new Bundle();
        bundle.putLong("download_bundle_value_commic_id", entity.getEntity().getId());
        bundle.putString("download_bundle_value_commic_title", entity.getEntity().getName());
        bundle.putString("download_bundle_value_commic_icon_path", entity.getEntity().getDescription());
        bundle.putBoolean("download_bundle_value_need_more_btn", false);
        getNavigator().startFragment(DownloadListFragment.class.getName(), bundle);
    }

    /**
     * Copies the select view's current state into the item at that position, where
     * DeleteSelectedRunnable later reads it.
     */
    public void onSelectChanged( OfflineComicAdapter.DownloadViewHolder downloadviewholder, int i )
    {
        if( downloadviewholder == null || items == null )
        {
            return;
        } else
        {
            Logger.debug((new StringBuilder()).append("DownloadListFragment, onSelectItemClick,position=").append(i).toString());
            ((DownloadItem)items.get(i)).setSelected(downloadviewholder.selectView.isSelected());
            return;
        }
    }

}

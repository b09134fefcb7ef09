/*
 * Shows and controls the download tasks of one book, identified by the bundle that
 * DownloadChapterFragment builds. onCreate registers on the bus and starts two HandlerThreads.
 * onCreateView reads the bundle, builds the views once and registers as the DownloadManager's
 * completion listener. Reloads come from onStart, bus "update" events and deletes; they run
 * loadChapterItems on the work thread, then apply the result on the main thread through
 * ApplyAdapterRunnable. Edit mode swaps status icons for checkboxes and the start-all button for
 * the choice bar. onDestroy undoes the registrations and stops both threads.
 */
package com.alrenor.fragment.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.BaseFragment;
import base.lib.logging.Logger;
import base.lib.obus.Bus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.cache.DownloadManager;
import com.alrenor.data.LabelHolder;
import com.alrenor.fragment.browse.BrowseFragment;
import com.alrenor.fragment.download2.DownloadInfo;
import com.alrenor.view.ToolBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadListFragment extends BaseFragment implements DownloadListAdapter.OnItemActionListener, DownloadManager.CompletionListener {

    private LinearLayout startLayout;
    private ImageView startIcon;
    private LinearLayout choiceLayout;
    private LinearLayout downloadLayout;
    private ImageView downloadIcon;
    private LinearLayout selectLayout;
    private TextView startBtnText;
    private TextView downloadBtnText;
    private TextView selectBtnText;
    private LinearLayout moreLayout;


    private long comicId;
    private String comicTitle = "作品名";
    private String comicIconPath;
    private ImageButton moreButton;
    /**
     * True between onCreateView and onDestroy. It keeps bus events from triggering reloads before
     * the views and downloader exist.
     */
    private boolean loaded = false;
    private boolean showMoreButton = true;

    View rootView;
    ToolBar toolBar;
    RecyclerView recyclerView;
    /**
     * Flipped by EditToggleListener and reset to false on every onCreateView.
     */
    boolean editMode = false;
    boolean allSelectedMode = false;
    /**
     * Chooses the start-all or stop-all label and icon, and is sent as the state to
     * StartOrPauseAllRunnable; it starts at true on each onCreateView.
     */
    private boolean allRunning = true;
    DownloadManager downloader;
    DownloadListAdapter adapter;
    /**
     * Written on the work thread by LoadChaptersRunnable and read on the main thread. It is
     * replaced as a whole, and the adapter holds its own copy of the same DownloadInfo objects.
     */
    List<DownloadInfo> chapterItems;

    /**
     * Sorts by status value, so finished and unfinished tasks are grouped rather than kept in
     * chapter order.
     */
    private Comparator<DownloadInfo> chapterComparator = new ChapterOrderComparator(this);

    private HandlerThread workThread;
    private Handler workHandler;

    private HandlerThread uiThread;
    /**
     * Runs on its own background HandlerThread, not on the main thread.
     */
    Handler uiHandler;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.getDefault().register(this);
        // Started here so workHandler exists before onStart posts the first reload.
        workThread = new HandlerThread(DownloadListFragment.class.getName(), Process.THREAD_PRIORITY_DEFAULT);
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        uiThread = new HandlerThread(DownloadListFragment.class.getName(), Process.THREAD_PRIORITY_DEFAULT);
        uiThread.start();
        uiHandler = new Handler(uiThread.getLooper());
    }

    // Releases the download listener, the bus registration and both worker threads.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreateView returned early because the bundle was missing.
        if (downloader != null) {
            downloader.removeListener(this);
        }
        Bus.getDefault().unregister(this);
        workThread.quit();
        uiThread.quit();
        // reloadChapters must not run after this point, because it posts through workHandler.
        workHandler = null;
        loaded = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final Bundle bundle = getArgumentsBundle();
        // Without arguments no view is built, so downloader stays null and loaded stays false.
        if (bundle == null) {
            hideHost();
            return null;
        }

        // The keys match DownloadChapterFragment's bundle. A missing id reads as 0, a missing
        // boolean as false and a missing title as null.
        comicId = bundle.getLong("download_bundle_value_commic_id");
        comicTitle = bundle.getString("download_bundle_value_commic_title");
        comicIconPath = bundle.getString("download_bundle_value_commic_icon_path");
        showMoreButton = bundle.getBoolean("download_bundle_value_need_more_btn");


        // Views are inflated only once; later calls reuse them and go straight to the resets
        // below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_downlist, null);

            toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
            moreButton = (ImageButton) rootView.findViewById(R.id.fdl_more_btn);

            startLayout = (LinearLayout) rootView.findViewById(R.id.fdl_ll_start);
            startIcon = (ImageView) rootView.findViewById(R.id.fdl_iv_start);
            choiceLayout = (LinearLayout) rootView.findViewById(R.id.fdl_ll_choice);
            moreLayout = (LinearLayout) rootView.findViewById(R.id.fld_more_ll);

            startLayout.setOnClickListener(this);
            startBtnText = (TextView) rootView.findViewById(R.id.fdl_tv_start);
            moreButton.setOnClickListener(this);

            downloadLayout = (LinearLayout) rootView.findViewById(R.id.dbb_download_ll);
            selectLayout = (LinearLayout) rootView.findViewById(R.id.dbb_select_ll);
            downloadBtnText = (TextView) rootView.findViewById(R.id.dbb_download_tv);
            downloadIcon = (ImageView) rootView.findViewById(R.id.dbb_download_iv);
            selectBtnText = (TextView) rootView.findViewById(R.id.dbb_select_tv);

            downloadLayout.setOnClickListener(this);
            selectLayout.setOnClickListener(this);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.fdl_recycler_view);
        }

        // Each new view starts outside edit mode, with nothing selected and the button offering
        // stop-all.
        editMode = false;
        allSelectedMode = false;
        allRunning = true;

        moreLayout.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);

        downloader = DownloadManager.forBook(getContext(), comicId);
        // Added on every call (addListener skips one it already has); onDestroy removes it.
        downloader.addListener(this);
        setupToolBar();
        initRecyclerView();
        updateBottomBar(false);

        loaded = true;

        return rootView;
    }

    // Reloads the download list.
    @Override
    public void onStart() {
        super.onStart();
        reloadChapters();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUpdateEvent(LabelHolder event) {
        if (event.getValue().equals("update") && loaded) {
            reloadChapters();
        }
    }

    /**
     * Runs on the work thread. A null or empty task array gives an empty list. Each task becomes
     * an unchecked DownloadInfo whose id comes from getBookId(), progress from getStatus() and
     * record from the task itself.
     */
    final List<DownloadInfo> loadChapterItems() {
        ArrayList downloadInfoList = new ArrayList();
        DownloadManager.ChapterTask[] tasks = downloader.getChapters();
        if (tasks != null && tasks.length > 0) {

            for (int i = 0; i < tasks.length; i++) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setId(tasks[i].getBookId());
                downloadInfo.setProgress(tasks[i].getStatus());
                downloadInfo.setName(tasks[i].getTitle());
                downloadInfo.setChecked(false);
                downloadInfo.setRecord(tasks[i]);
                downloadInfoList.add(downloadInfo);
            }
        }

        Collections.sort(downloadInfoList, chapterComparator);

        return downloadInfoList;
    }


    /**
     * Returns at once; the rows change only later, when ApplyAdapterRunnable runs on the main
     * thread.
     */
    private void reloadChapters() {
        workHandler.post(new LoadChaptersRunnable(this));
    }

    private void setupToolBar() {
        toolBar.setTitle(comicTitle);
        toolBar.setRightButtonImageRes(R.drawable.navigation_button_edit);
        toolBar.setRightVisible(true);
        toolBar.setActionListener(new EditToggleListener(this));
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The parameter shadows the field. Edit mode shows choiceLayout and hides startLayout, and the
     * other mode does the reverse, while the delete label and icon are set every time.
     */
    void updateBottomBar(boolean editMode) {
        downloadBtnText.setText(getString(R.string.down_delete_btn));
        downloadIcon.setImageResource(R.drawable.button_delete_selected);
        choiceLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        startBtnText.setText(allRunning ? getString(R.string.down_stop_all_btn) : getString(R.string.down_start_all_btn));
        startIcon.setImageResource(allRunning ? R.drawable.button_allsuspend : R.drawable.button_start);
        startLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);

    }

    /**
     * Does nothing without items or an adapter. It writes the same index into both selectedMap and
     * each DownloadInfo's checked flag, which relies on the adapter holding chapterItems in the
     * same order.
     */
    private void setAllChaptersSelected(boolean allSelectedMode) {
        if (chapterItems != null && chapterItems.size() > 0) {
            if (adapter == null) {
                return;
            }
            selectBtnText.setText(allSelectedMode ? getString(R.string.down_select_rev_btn) : getString(R.string.down_select_btn));
            int size = chapterItems.size();
            if (allSelectedMode) {
                for (int i = 0; i < size; i++) {
                    adapter.getSelectedMap().put(i, true);
                    chapterItems.get(i).setChecked(true);
                }
            } else {
                for (int i = 0; i < size; i++) {
                    adapter.getSelectedMap().put(i, false);
                    chapterItems.get(i).setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void pauseAllTasks() {
        workHandler.post(new StartOrPauseAllRunnable(this, false));
    }

    private void startAllTasks(boolean state) {
        workHandler.post(new StartOrPauseAllRunnable(this, state));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fdl_more_btn:
                hideHost();
                break;
            case R.id.fdl_ll_start:
                // Flipped before posting, so the runnable gets the new state. For example, with
                // true the click switches to false, shows the start-all label and posts false.
                allRunning = !allRunning;
                startBtnText.setText(allRunning ? getString(R.string.down_stop_all_btn) : getString(R.string.down_start_all_btn));
                startIcon.setImageResource(allRunning ? R.drawable.button_allsuspend : R.drawable.button_start);
                startAllTasks(allRunning);
                break;
            case R.id.dbb_download_ll:

                // The delete and the reload are posted to the same Looper in this order, so the
                // reload runs after the removal.
                workHandler.post(new RemoveCheckedRunnable(this));
                reloadChapters();
                break;
            case R.id.dbb_select_ll:
                allSelectedMode = !allSelectedMode;
                setAllChaptersSelected(allSelectedMode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusItemClick(DownloadListAdapter.ViewHolder holder, int position) {
        // position is the bind-time index into chapterItems, which matches the adapter's copy
        // taken from the same list.
        if (holder == null || chapterItems == null || downloader == null) {
            return;
        }

        Logger.debug("DownloadListFragment, onStatusItemClick,position=" + position + ",status=" + chapterItems.get(position).getRecord().getProgress() + " task=" + chapterItems.get(position).getRecord());
        // Codes 0 and 1 pause the task; code 2 opens the offline reader; codes 3 and 4 start it
        // again. The icon is changed here directly, without waiting for a rebind.
        switch (chapterItems.get(position).getRecord().getProgress()) {
            case 0:
            case 1:
                holder.statusIcon.setImageResource(R.drawable.button_allsuspend);
                downloader.pause(chapterItems.get(position).getRecord());
                break;
            case 2:
                final Bundle bundle = new Bundle();
                // getId holds the task's getBookId() value set in loadChapterItems, and is
                // narrowed to int together with comicId.
                long chapterNum = chapterItems.get(position).getId();
                bundle.putInt("BUNDLE_KEY_ANIME_ID", (int) comicId);
                bundle.putInt("BUNDLE_KEY_CHAPTE_NUM", (int) chapterNum);
                bundle.putBoolean("BUNDLE_KEY_OFFLINE", true);
                getNavigator().showFragment(BrowseFragment.class.getName(), bundle);
                break;
            case 3:
            case 4:
                holder.statusIcon.setImageResource(R.drawable.button_start);
                downloader.start(chapterItems.get(position).getRecord());
                break;
        }
    }

    @Override
    public void onSelectChanged(DownloadListAdapter.ViewHolder holder, int position) {
        if (holder == null || chapterItems == null || downloader == null) {
            return;
        }
        // Keeps the item's checked flag equal to the checkbox that CheckClickListener just
        // updated.
        chapterItems.get(position).setChecked(holder.selectBox.isChecked());
    }

    @Override
    public void onChapterDone(DownloadManager.ChapterTask task) {
        // Called by DownloadManager for each finished chapter; the work is posted with a 150 ms
        // delay to the background uiHandler.
        uiHandler.postDelayed(new ClearUiRunnable(this), 150);
    }

}

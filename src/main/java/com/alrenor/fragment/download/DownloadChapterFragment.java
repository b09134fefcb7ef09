/*
 * Lets the user pick chapters of one ProjectInfo to download. onCreateView builds the views once,
 * then rebinds the comic, its DownloadManager and the chapter list on each call. onResume writes
 * the count text, clears the selection and disables chapters the downloader already holds.
 * Chapters are toggled one at a time through onItemClick or all at once through
 * SelectToggleClickListener. DownloadClickListener then calls downloadSelectedChapters, which
 * queues the tasks on a new thread and opens DownloadListFragment for the same book.
 */
package com.alrenor.fragment.download;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.BaseFragment;

import com.leimuliya.app.R;
import com.alrenor.base.MainActivity;
import com.alrenor.cache.DownloadManager;
import com.alrenor.model.community.Chapter;
import com.alrenor.model.community.ProjectInfo;
import com.alrenor.view.ChapterChooseView;
import com.alrenor.view.ToolBar;

import java.util.HashSet;
import java.util.List;

public class DownloadChapterFragment extends BaseFragment implements ChapterChooseView.ItemClickListener {

    private LinearLayout selectLayout;
    private LinearLayout downloadLayout;
    TextView selectBtnText;
    private TextView downloadBtnText;

    private View rootView;
    private ToolBar toolBar;
    private ProjectInfo comic;
    ChapterChooseView chapterChooser;
    /**
     * Bound to the current comic in onCreateView; DownloadTaskRunnable adds tasks through it from
     * its own thread.
     */
    DownloadManager downloader;
    /**
     * Tracks the select-all toggle and is reset to false whenever onCreateView rebinds a comic.
     */
    boolean allSelected = false;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object args = getArgument();
        // An argument that is not a ProjectInfo, including null, hides the host and returns no
        // view, leaving comic and downloader unchanged.
        if (!(args instanceof ProjectInfo)) {
            hideHost();
            return null;
        }
        // Views are inflated and listeners wired only on the first call; later calls reuse
        // rootView and only run the binding below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_downchapter, null);

            toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);

            chapterChooser = (ChapterChooseView)rootView.findViewById(R.id.choose_chapter);
            chapterChooser.setOnItemClickListener(this);

            downloadLayout = (LinearLayout) rootView.findViewById(R.id.dbb_download_ll);
            selectLayout = (LinearLayout) rootView.findViewById(R.id.dbb_select_ll);
            downloadBtnText = (TextView) rootView.findViewById(R.id.dbb_download_tv);
            selectBtnText = (TextView) rootView.findViewById(R.id.dbb_select_tv);

            setupToolBar();
            initListeners();
        }

        comic = (ProjectInfo) args;
        downloader = DownloadManager.forBook(getContext(), comic.projectId);
        chapterChooser.setData(comic.chapters);
        allSelected = false;
        return rootView;
    }

    // Refreshes the chapter count text and marks chapters that are already downloaded.
    @Override
    public void onResume() {
        super.onResume();

        int count = chapterChooser.getCount();
        // The format gets the chapter count and the 话 character; for example, a count of 12 gives
        // findNums "12".
        String status = String.format(getResources().getString(R.string.download_chapter_nums), count, "话");
        String findNums = Integer.toString(count);

        // Uses the first occurrence of the count's digits and of 话. Both must appear in the
        // formatted text so that neither index is -1 when it reaches setSpan.
        int[] coloredIndex = new int[]{status.indexOf(findNums), status.indexOf("话")};

        SpannableStringBuilder builder = new SpannableStringBuilder(status);
        ForegroundColorSpan gray = new ForegroundColorSpan(getResources().getColor(R.color.download_chapter_text));

        // For count 12, this span covers the two characters starting at the digits' index; the
        // next span covers the single 话 character.
        builder.setSpan(gray, coloredIndex[0], coloredIndex[0] + findNums.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置变色区域
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.download_chapter_text)), coloredIndex[1], coloredIndex[1] + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        chapterChooser.setStatus(builder);
        chapterChooser.clearSelection();

        // Each existing task's getBookId() is narrowed to int and collected into a set, which the
        // chooser then receives as its disabled ids.
        DownloadManager.ChapterTask[] chapterTasks = downloader.getChapters();
        HashSet<Integer> downloadIds = new HashSet<>();
        for (DownloadManager.ChapterTask chapterTask : chapterTasks) {
            downloadIds.add((int) chapterTask.getBookId());
        }
        chapterChooser.setDisabledIds(downloadIds);
    }

    private void initListeners() {
        selectLayout.setOnClickListener(new SelectToggleClickListener(this));
        downloadLayout.setOnClickListener(new DownloadClickListener(this));
    }

    /**
     * Does nothing when no comic is bound or nothing is selected. Otherwise it starts the queueing
     * thread and navigates at once, without waiting for that thread. The bundle keys match the
     * ones DownloadListFragment.onCreateView reads.
     */
    final void downloadSelectedChapters() {
        ProjectInfo comic = this.comic;
        if (comic != null) {
            List<Chapter> chapterList = chapterChooser.getSelectedChapters();
            if (!chapterList.isEmpty()) {
                (new Thread(new DownloadTaskRunnable(this, comic, chapterList))).start();
                final Bundle bundle = new Bundle();
                bundle.putLong("download_bundle_value_commic_id", comic.projectId);
                bundle.putString("download_bundle_value_commic_title", comic.name);
                bundle.putString("download_bundle_value_commic_icon_path", comic.coverImageUrl);
                bundle.putBoolean("download_bundle_value_need_more_btn", true);
                getNavigator().showFragment(DownloadListFragment.class.getName(), bundle);
            }
        }
    }

    private void setupToolBar() {
        toolBar.setTitle(getString(R.string.download_adapter_title));
        toolBar.setRightVisible(false);
    }

    @Override
    public void onItemClick(int position, Chapter chapter, View view, ChapterChooseView chooseView) {
        // Selection is keyed by chapter.chapterNum, not by the list position passed in.
        int pos = chapter.chapterNum;
        if(chooseView.isSelected(pos)) {
            chooseView.deselect(pos);
        } else {
            chooseView.select(pos);
        }
    }

}

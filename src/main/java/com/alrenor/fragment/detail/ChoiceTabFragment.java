/*
 * Chapter-choice tab that fills a ChapterChooseView with the project's chapters and highlights the
 * chapter stored in the browse record. It also shows a status line that ends with the modification
 * date in the primary color. Picking a chapter opens the reader at that chapter. An IntHolder
 * event on the bus re-reads the browse record so the highlight follows reading progress.
 */
package com.alrenor.fragment.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.obus.EventBus;
import base.lib.obus.Subscribe;
import base.lib.obus.ThreadMode;

import com.leimuliya.app.R;
import com.alrenor.cache.BrowseRecord;
import com.alrenor.data.IntHolder;
import com.alrenor.fragment.browse.BrowseFragment;
import com.alrenor.model.community.Chapter;
import com.alrenor.common.DateUtils;
import com.alrenor.view.ChapterChooseView;

public class ChoiceTabFragment extends DetailTabFragment implements ChapterChooseView.ItemClickListener {

    private View rootView;
    private ChapterChooseView chapterList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so the lookup and the click
        // listener are set only once, while the data below is refreshed on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_detail_tab_choice, null);
            // 数据设置
            chapterList = (ChapterChooseView) rootView.findViewById(R.id.choose_chapter);
            chapterList.setOnItemClickListener(this);
        }
        chapterList.setData(anime.chapters);
        // Slot 0 of the stored record is the chapter treated as current, and DetailFragment's read
        // button reads the same slot.
        int[] data = BrowseRecord.getInstance().load(anime.projectId);
        chapterList.setCurrentId(data[0]);
        // 状态信息
        SpannableStringBuilder statusBuilder = new SpannableStringBuilder();
        statusBuilder.append(anime.status);
        statusBuilder.append(": ");
        SpannableString time = new SpannableString(DateUtils.formatDate(anime.modifyTime));
        // The span covers only the date part, so for a status S the line reads "S: date" and only
        // the date is colored.
        time.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, time.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        statusBuilder.append(time);
        chapterList.setStatus(statusBuilder);
        // This registers on every onCreateView and onDestroyView unregisters, so the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onItemClick(int position, Chapter chapter, View view, ChapterChooseView container) {
        // Chapters picked here always open with 0 as the third launch argument, while the read
        // button passes the second slot of the browse record.
        BrowseFragment.launch(chapter.animeId, chapter.chapterNum, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(IntHolder holder) {
        int[] data = BrowseRecord.getInstance().load(anime.projectId);
        chapterList.setCurrentId(data[0]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}

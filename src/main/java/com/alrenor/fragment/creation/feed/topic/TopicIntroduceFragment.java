/*
 * Introduction tab of a topic: shows the topic's content in a scroll view padded below the
 * parent's header. The parent must call setData and setParentFragment before the view is created,
 * because onCreateView reads both. Scrolling is reported to the parent, which also gets this
 * scroll view through getScrollable.
 */
package com.alrenor.fragment.creation.feed.topic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.lib.logging.Logger;
import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;
import com.alrenor.model.community.ProjectBrief;
import com.alrenor.view.ScrollListenerScrollView;
import com.alrenor.view.ScrollableView;

/**
 * 描述: Tab页，用于显示介绍等.
 * 注意以下Fragment区别：
 * {@link TopicDetailFragment} 顶层容器
 * {@link TopicIntroduceFragment} 业务类型页面
 */
public class TopicIntroduceFragment extends ContentFragment<ProjectBrief> {
    private ScrollListenerScrollView scrollView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scrollView = (ScrollListenerScrollView) inflater.inflate(R.layout.fragment_chunibyo_topic_introduce, container, false);
        // Top padding equal to the header height keeps the text from starting under the header.
        scrollView.setPadding(0, parentFragment.getHeaderHeight(), 0, 0);
        scrollView.setScrollListener(parentFragment);

        TextView introduce = (TextView) scrollView.findViewById(R.id.introduce);
        // Keeps the text at least as tall as the screen below the header, e.g. a 1920 px screen
        // and a 540 px header give 1380 px.
        introduce.setMinHeight(DeviceUtils.getScreenHeight(inflater.getContext()) - parentFragment.getHeaderHeight());
        ProjectBrief data = this.data;
        String content = data == null ? "" : data.content;
        // Content is treated as HTML only when it contains a p tag in any letter case. Otherwise,
        // or when parsing throws, the raw string is shown; null data shows an empty string.
        if (!TextUtils.isEmpty(content) && content.toLowerCase().contains("<p>")) {
            try {
                introduce.setText(Html.fromHtml(content));
            } catch (Exception ex) {
                Logger.error(ex);
                introduce.setText(content);
            }
        } else {
            introduce.setText(content);
        }

        return scrollView;
    }

    @Override
    public ScrollableView getScrollable() {
        return scrollView;
    }
}

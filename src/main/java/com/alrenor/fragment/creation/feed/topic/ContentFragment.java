package com.alrenor.fragment.creation.feed.topic;

import base.fragment.BaseFragment;

import com.alrenor.fragment.base.HeaderTabsFragment;
import com.alrenor.view.ScrollableView;

/**
 * 描述: 详情页Tab内容Fragment基类
 */
public abstract class ContentFragment<T> extends BaseFragment implements ScrollableView.ScrollableProvider {
    /**
     * First page of data. The container sets it before the tab's view is created.
     */
    protected T data;
    /**
     * Must be set before onCreateView, because subclasses read its header height there.
     */
    protected HeaderTabsFragment parentFragment;

    public void setParentFragment(HeaderTabsFragment fragment) {
        parentFragment = fragment;
    }

    public void setData(T data) {//用于首次加载
        this.data = data;
    }

    @Override
    public Class getActivityClass() {
        return null;
    }
}

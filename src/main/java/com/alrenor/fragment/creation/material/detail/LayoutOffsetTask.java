/*
 * Sets the fragment's scroll threshold to the toolbar height plus 73 dp in pixels, and puts the
 * background view's top margin 3 px below that threshold.
 */
package com.alrenor.fragment.creation.material.detail;

import android.widget.FrameLayout;

import base.lib.util.DeviceUtils;

/**
 * 设置内容和 Header 之间的间距
 */
@SuppressWarnings("CanBeFinal")
class LayoutOffsetTask implements Runnable {

    final MaterialDetailFragment fragment;

    LayoutOffsetTask(MaterialDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 定位列表高度
        fragment.scrollThreshold = fragment.getToolbarHeight() + DeviceUtils.dpToPx(fragment.getContext(), 73.0F);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragment.background.getLayoutParams();
        // For example, a 168 px toolbar and 73 dp at density 3 (219 px) give a threshold of 387
        // and a margin of 390. The cast requires the background to have FrameLayout.LayoutParams.
        params.topMargin = fragment.scrollThreshold + 3;
    }
}

/*
 * Pull-to-refresh header that PullToRefreshHandler installs on a PtrFrameLayout, showing a
 * progress indicator and a message updated from the frame's refresh callbacks. Reset hides the
 * progress, prepare shows the pull-down hint, begin shows progress with the loading text, and
 * completion hides progress while keeping the last message. setLoadedCount replaces the message
 * with a result text.
 */
package com.alrenor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.leimuliya.app.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class LoadingFooterView extends FrameLayout implements PtrUIHandler {

    private TextView messageView;
    private View progressView;

    public LoadingFooterView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_list_loading, this, false);
        messageView = (TextView) view.findViewById(R.id.message);
        progressView = view.findViewById(R.id.progress);
        // The inflated layout is added as this frame's only child; both view fields point into it.
        addView(view);
    }

    public void setLoadedCount(int count) {
        progressView.setVisibility(GONE);
        // A negative count shows the failure text; zero or more is formatted into the loaded-count
        // text.
        if(count < 0) {
            messageView.setText(R.string.pull_refresh_load_failed);
        }else {
            messageView.setText(getResources().getString(R.string.pull_refresh_loaded, count));
        }
    }

    private void hideProgress() {
        progressView.setVisibility(GONE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        hideProgress();

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressView.setVisibility(GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.pull_refresh_pull_down);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.pull_refresh_loading);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Hints change only when the pull crosses the refresh offset: with an offset of 100,
        // moving from 105 to 95 shows the pull-down hint and from 95 to 105 the release hint.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
           // Only while the finger is down and the frame is still preparing, so positions passed
           // during release or refresh leave the text alone.
           if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
               showPullDownTip(frame);
           }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showReleaseTip(frame);
            }
        }
    }

    private void showReleaseTip(PtrFrameLayout frame) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.pull_refresh_pull_release);
    }

    private void showPullDownTip(PtrFrameLayout frame) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.pull_refresh_pull_down);
    }
}

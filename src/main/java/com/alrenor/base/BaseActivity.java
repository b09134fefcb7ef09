/*
 * Base activity that reports each resume and pause to analytics after the superclass handling,
 * keeping the two calls paired.
 */
package com.alrenor.base;

import base.fragment.BaseFragmentActivity;

import com.alrenor.common.Analytics;

public class BaseActivity extends BaseFragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
}

/*
 * Moves typewriter updates, which mostly arrive on the Timer thread, to the main thread via
 * GuideTextUpdater; fragment.super() supplies the enclosing instance the inner superclass needs.
 */
package com.alrenor.fragment.creation.guide;

import base.lib.util.ThreadUtils;

class GuideTextCallback extends GuideFragment.TypeWriterCallback {

    final GuideFragment fragment;

    GuideTextCallback(GuideFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onTextUpdate(final String text) {
        ThreadUtils.runOnMain(new GuideTextUpdater(this, text));
    }


}

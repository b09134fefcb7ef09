/*
 * Base fragment that caches the application object. When rootView is already set, onCreateView
 * returns that same view instead of inflating a new one. getViewById looks up views in the cached
 * root and returns null while it is unset.
 */
package com.alrenor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.lib.logging.Logger;

public abstract class BaseFragment extends base.fragment.BaseFragment {

    protected View rootView;
    protected AlreNorApplication app;

    public BaseFragment() {
        super();
        setDeferred(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = AlreNorApplication.getInstance2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("BaseFragmentWrapper# onCreateView " + getFragmentTag());
        View view;
        if (rootView != null) {
            view = rootView;
            // A view can have only one parent, so the cached root's old parent is emptied before
            // the view is handed back to be attached again.
            ViewGroup group = (ViewGroup)view.getParent();
            if (group != null) {
                group.removeAllViews();
            }
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    public abstract Class getActivityClass();

    public View getViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}

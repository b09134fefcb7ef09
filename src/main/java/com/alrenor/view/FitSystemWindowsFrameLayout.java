/*
 * Keeps only the bottom system-window inset, zeroing left, top and right, on both the Rect-based
 * fitSystemWindows path and the WindowInsets path. When it fits system windows and is the window
 * root of a BaseFragmentActivity, it registers a FitWindowsListener on the support fragment
 * manager's back stack while attached. It removes that listener when detached.
 */
package com.alrenor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import base.fragment.BaseFragment;
import base.fragment.BaseFragmentActivity;
import base.fragment.NavigationHelper;
import base.lib.logging.Logger;

public class FitSystemWindowsFrameLayout extends FrameLayout {
    public FitSystemWindowsFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Both are kept so onDetachedFromWindow can remove the same listener from the same manager.
     */
    private FragmentManager fragmentManager;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public FitSystemWindowsFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSystemWindowsFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Changes the passed Rect in place before the default handling applies it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }

        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // From API 20, the insets are cut down to the bottom value and then given the default
            // handling; below that they are returned unchanged without calling super.
            insets = insets.replaceSystemWindowInsets(0, 0, 0,
                    insets.getSystemWindowInsetBottom());
            return super.onApplyWindowInsets(insets);
        }
        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                if (getFitsSystemWindows()) {
                    final Activity activity = NavigationHelper.getInstance().getHost().getActivity();
                    // Registers only when this view is the window's root and the activity is a
                    // BaseFragmentActivity. The listener is built with this view, the current
                    // fragment and the activity. Any exception is logged.
                    if (activity instanceof BaseFragmentActivity && activity.getWindow().getDecorView() == getRootView()) {
                        BaseFragment fragment = ((BaseFragmentActivity) activity).getCurrentFragment();
                        backStackListener = new FitWindowsListener(this, fragment, activity);
                        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                        fragmentManager.addOnBackStackChangedListener(backStackListener);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removes the listener only if one was registered. The fields are then cleared so a
            // later attach registers afresh.
            if (backStackListener != null && fragmentManager != null) {
                try {
                    fragmentManager.removeOnBackStackChangedListener(backStackListener);
                    fragmentManager = null;
                    backStackListener = null;
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }
}

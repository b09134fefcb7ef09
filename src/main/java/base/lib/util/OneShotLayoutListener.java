/*
 * Runs an action on a view's first layout change and unregisters itself before running it, so
 * later layouts, including any the action causes, do not run it again.
 */
package base.lib.util;

import android.view.View;

final class OneShotLayoutListener implements View.OnLayoutChangeListener {
    final View view;
    final Runnable action;

    OneShotLayoutListener(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    @Override public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        view.removeOnLayoutChangeListener(this);
        action.run();
    }
}

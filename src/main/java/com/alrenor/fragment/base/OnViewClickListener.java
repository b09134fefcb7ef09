/*
 * Callback for a click on a view, passing along data tied to it.
 */
package com.alrenor.fragment.base;

import android.view.View;

public interface OnViewClickListener {
    void onViewClick(View view, Object data);
}

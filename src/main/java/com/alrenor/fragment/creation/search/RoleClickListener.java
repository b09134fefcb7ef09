/*
 * Opens the role detail page for a tapped role search result, using the profile id that
 * RoleHolder.bind stores as the row view's tag.
 */
package com.alrenor.fragment.creation.search;

import android.view.View;

import com.alrenor.fragment.creation.role.detail.RoleDetailFragment2;

class RoleClickListener implements View.OnClickListener {

    final SearchAdapter.RoleHolder holder;

    RoleClickListener(SearchAdapter.RoleHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        RoleDetailFragment2.start((int) v.getTag());
    }
}

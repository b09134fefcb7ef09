/*
 * Handles a tap on one category cover. Cells missing a cover URL or a name do nothing. Others open
 * a ListFragment for that category id and title, and record a tracking event with the id.
 */
package com.alrenor.fragment.category;

import android.os.Bundle;
import android.view.View;

import base.fragment.NavigationHelper;
import com.alrenor.fragment.base.ListFragment;
import com.alrenor.model.community.CoverItem;
import com.alrenor.stat.StatTracker;

class ItemClickListener implements View.OnClickListener {
    final CategoryAdapter.ItemHolder holder;
    final CoverItem category;

    ItemClickListener(CategoryAdapter.ItemHolder holder, CoverItem category) {
        this.holder = holder;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        // Both fields must be present. Cells that CategoryAdapter pads in are not meant to
        // navigate.
        if (category.coverImageUrl != null && category.name != null) {

            Bundle bundle = new Bundle();
            bundle.putString("type", "classify");
            bundle.putInt("id", category.id);
            bundle.putString("title", category.name);
            NavigationHelper.getInstance().getNavigator().startFragment(ListFragment.class.getName(), bundle);

            // Tracks the id only after navigation has been started, and only for real categories.
            StatTracker.getInstance().track("btn_comiccategory", "lmlymhfly_all", String.valueOf(category.id));
        }
    }
}

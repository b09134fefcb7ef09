/*
 * Handles the title row's more button. It takes the Category tagged on the button, opens
 * ListFragment in collection mode with that category's id and its name as the title, then records
 * a stat event.
 */
package com.alrenor.fragment.recommend;

import android.os.Bundle;
import android.view.View;

import base.fragment.NavigationHelper;
import com.alrenor.fragment.base.ListFragment;
import com.alrenor.model.community.Category;
import com.alrenor.stat.StatTracker;

class MoreClickListener implements View.OnClickListener {

    final RecommendAdapter.TitleViewHolder holder;

    MoreClickListener(RecommendAdapter.TitleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {


        Category item = (Category) v.getTag();


        Bundle args = new Bundle();

        args.putString("type", "collection");
        args.putInt("id", item.id);
        args.putString("title", item.name);

        NavigationHelper.getInstance().getNavigator().openFragment(ListFragment.class.getName(), args);

        // The event is recorded after navigation and, unlike the banner click, carries no category
        // id.
        StatTracker.getInstance().track("btn_more", "lmlymhtjy_hj_gd");
    }

}

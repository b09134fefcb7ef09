/*
 * Opens the detail fragment for a tapped recommend image, passing the view's integer tag on as
 * BUNDLE_KEY_ANIME_ID.
 */
package com.alrenor.fragment.recommend;

import android.os.Bundle;
import android.view.View;

import base.fragment.NavigationHelper;
import com.alrenor.fragment.detail.DetailFragment;

class ImageClickListener implements View.OnClickListener {

    final RecommendAdapter.ImageViewHolder holder;

    ImageClickListener(RecommendAdapter.ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Unboxing needs a non-null tag; ImageViewHolder sets this tag and the listener together,
        // and clears both for empty slots.
        int tag = (int) v.getTag();
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_ANIME_ID", tag);

        NavigationHelper.getInstance().getNavigator().openFragment(DetailFragment.class.getName(), args);


    }

}

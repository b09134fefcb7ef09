/*
 * Opens the detail screen for a tapped search result by passing its project id under the bundle
 * key DetailFragment reads.
 */
package com.alrenor.fragment.category;

import android.os.Bundle;
import android.view.View;

import com.alrenor.fragment.base.OnViewClickListener;
import base.fragment.NavigationHelper;
import com.alrenor.fragment.detail.DetailFragment;
import com.alrenor.model.community.ProjectInfo;

class ResultItemListener implements OnViewClickListener {
    final SearchResultFragment fragment;

    ResultItemListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view, Object object) {
        // Assumes the adapter always passes a ProjectInfo. Any other object throws
        // ClassCastException.
        ProjectInfo projectInfo = (ProjectInfo) object;
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_ANIME_ID", projectInfo.projectId);
        NavigationHelper.getInstance().getNavigator().startFragment(DetailFragment.class.getName(), bundle);
    }
}

/*
 * Opens the detail screen for a tapped list item: the click data is cast to ProjectInfo, and its
 * projectId goes into a Bundle under BUNDLE_KEY_ANIME_ID. The owning fragment's navigator then
 * opens DetailFragment with that Bundle.
 */
package com.alrenor.fragment.base;

import android.os.Bundle;
import android.view.View;

import com.alrenor.fragment.detail.DetailFragment;
import com.alrenor.model.community.ProjectInfo;

class AnimeItemClickListener implements OnViewClickListener {

    private final ListFragment owner;

    AnimeItemClickListener(ListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onViewClick(View v, Object data) {
        ProjectInfo project = (ProjectInfo) data;

        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_ANIME_ID", project.projectId);
        owner.getNavigator().navigate(DetailFragment.class.getName(), bundle);
    }

}

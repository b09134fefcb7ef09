/*
 * Handles the profile reply for a pull-to-refresh reload started by loadItems. It keeps the
 * owner's existing feedData, which must be set, copies in the new role info and reminder, and
 * hands the feeds to the paged loader; on error it asks the loader to refresh after a delay.
 */
package com.alrenor.fragment.followedrole;

import com.alrenor.model.CharacterProfileRequest;
import com.alrenor.model.community.FeedPageData;

import okhttp3.Call;

class RoleInfoUpdater implements CharacterProfileRequest.CharacterProfileListener {

    final RoleCircleFragment owner;

    RoleInfoUpdater(RoleCircleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(CharacterProfileRequest request, FeedPageData feedPageData) {
        // Fields are copied into the current object instead of replacing it, so feedData keeps its
        // feed list until the loader returns the new one.
        owner.feedData.characterInfo = feedPageData.characterInfo;
        owner.feedData.reminder = feedPageData.reminder;
        owner.pagedLoader.onDataLoaded(feedPageData.feeds);
    }

    @Override
    public void onError(CharacterProfileRequest request, Call call, Exception e) {
        owner.pagedLoader.refreshAfterDelay();
    }
}

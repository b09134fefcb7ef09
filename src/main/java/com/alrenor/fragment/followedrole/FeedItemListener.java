/*
 * Callbacks that a feed list sends to its host: a refresh, taps and long-presses on rows, feeds,
 * actions, comments and menus, a change of scope filter, and the paging pair that asks whether
 * another page exists and requests it.
 */
package com.alrenor.fragment.followedrole;

import android.view.View;

import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.FeedItem;

public interface FeedItemListener {
        void onRefresh2();

        void onItemClick(View v, int position, int step);

        void onFeedClick(View v, FeedItem item);

        void onFeedActionClick(View v, FeedItem item, int position);

        void onCommentClick(View v, FeedItem receiver, Comment2 replyEntity, int position);

        void onFilterChanged(ScopeFilter filter);

        void onFeedLongClick(View v, FeedItem item);

        void onFeedMenuClick(View v, FeedItem item, int position);

        boolean hasNextPage();

        void onLoadMore();
    }

/*
 * Turns one page of feed data into the thirteen row lists from RoleCircleAdapter.createTabs, then
 * hands them to ResultDispatcher on the main thread. List 0 holds the header and list 12 an
 * empty-state marker. Lists 1 to 11 grow in step, one entry per feed each except list 9, which
 * takes five, so entry k belongs to feed k (feed k/5 in list 9). A null entry stands for a row
 * that isn't shown. Any exception is logged and the error view is shown instead.
 */
package com.alrenor.fragment.followedrole;

import com.alrenor.account.AccountManager;
import com.alrenor.common.DateUtils;
import com.alrenor.model.TextBundle;
import com.alrenor.model.community.Comment2;
import com.alrenor.model.community.FeedItem;
import com.alrenor.model.community.FeedPageData;

import base.lib.logging.Logger;
import base.lib.util.ThreadUtils;

class PageDataBuilder implements Runnable {
    final RoleCircleFragment fragment;
    final FeedPageData group;

    PageDataBuilder(RoleCircleFragment roleCircleFragment, FeedPageData feedPageData) {
        this.fragment = roleCircleFragment;
        this.group = feedPageData;
    }

    @Override
    public void run() {
        try {
            TextBundle[] s = RoleCircleAdapter.createTabs();
            s[0].items.clear();
            // The header carries the character info only for a logged-in user; otherwise null is
            // passed.
            if (AccountManager.getInstance().isLoggedIn()) {
                s[0].items.add(new RoleCircleAdapter.HeaderData(this.group.reminder, this.group.characterInfo, this.fragment.filter));
            } else {
                s[0].items.add(new RoleCircleAdapter.HeaderData(this.group.reminder, null, this.fragment.filter));
            }
            s[1].items.clear();
            s[2].items.clear();
            s[3].items.clear();
            s[4].items.clear();
            s[5].items.clear();
            s[6].items.clear();
            s[7].items.clear();
            s[8].items.clear();
            s[9].items.clear();
            s[10].items.clear();
            s[11].items.clear();
            s[12].items.clear();
            int length = this.group.feeds.size();
            // With no feeds, list 12 gets "" and every per-feed list stays empty; with feeds, it
            // gets null.
            if (length == 0) {
                s[12].items.add("");
            } else {
                s[12].items.add(null);
                for (int i = 0; i < length; i++) {
                    FeedItem f = this.group.feeds.get(i);
                    s[1].items.add(new RoleCircleAdapter.HeadData(f.sponsorInfo.profileId, f.sponsorInfo.avatarUrl, f.sponsorInfo.name, f.content));
                    int imageCount = f.imageUrls.size();
                    // Exactly one of lists 2 to 4 takes the images. One image goes to list 4 as a
                    // single URL, two or three go to list 2 as the whole list, and four or more go
                    // to list 3, so a feed with 5 images lands in list 3. With no images all three
                    // get null.
                    if (imageCount == 0) {
                        s[2].items.add(null);
                        s[3].items.add(null);
                        s[4].items.add(null);
                    } else if (imageCount == 1) {
                        s[2].items.add(null);
                        s[3].items.add(null);
                        s[4].items.add(f.imageUrls.get(0));
                    } else if (imageCount <= 3) {
                        s[2].items.add(f.imageUrls);
                        s[3].items.add(null);
                        s[4].items.add(null);
                    } else {
                        s[2].items.add(null);
                        s[3].items.add(f.imageUrls);
                        s[4].items.add(null);
                    }
                    // The final flag is true only when the owner id is nonzero and equals the
                    // current user's uid.
                    s[5].items.add(new RoleCircleAdapter.ContentFromData(f.feedId, DateUtils.friendlyTime(f.publishTime), f.sourceInfo.name, f.ownerUcid != 0 && f.ownerUcid == AccountManager.getInstance().getUserProfile().getUid()));
                    s[6].items.add(f);
                    // A likes row exists only when the like count is nonzero.
                    if (f.likeCount == 0) {
                        s[7].items.add(null);
                    } else {
                        s[7].items.add(new RoleCircleAdapter.LikesData(f.likeList, f.likeCount, f));
                    }
                    // Each feed owns exactly five comment slots, so at most five comments are taken.
                    int commentCount = Math.min(f.commentList.size(), 5);
                    // A "" marker in list 8 comes before a feed's comments when it has at least
                    // one.
                    if (commentCount > 0) {
                        s[8].items.add("");
                    } else {
                        s[8].items.add(null);
                    }
                    int j = 0;
                    while (j < commentCount) {
                        Comment2 c = f.commentList.get(j);
                        s[9].items.add(new RoleCircleAdapter.CommentData(f, c, RoleCircleAdapter.CommentData.buildCommentText(this.fragment.getContext(), c)));
                        j++;
                    }
                    // pad the comment rows up to five slots
                    for (int j2 = commentCount; j2 < 5; j2++) {
                        s[9].items.add(null);
                    }
                    // List 10 takes the feed when its total comment count exceeds the five shown.
                    // Example: commentCount 9 with 7 loaded comments puts 5 rows in list 9 and the
                    // feed in list 10.
                    if (f.commentCount > 5) {
                        s[10].items.add(f);
                    } else {
                        s[10].items.add(null);
                    }
                    // Every feed ends with a "" entry in list 11.
                    s[11].items.add("");
                }
            }
            // The lists are filled on this thread and published only on the main thread.
            ThreadUtils.runOnMain(new ResultDispatcher(this, s));
        } catch (Exception e) {
            Logger.error(e);
            // runs off the main thread: the error view is shown from the main thread
            ThreadUtils.runOnMain(this.fragment::showError);
        }
    }
}

/*
 * Builds a local Comment2 from the logged-in user's profile and the sent Comment, inserts it at
 * the head of content section 9, then passes the sections to the adapter with
 * RefreshAfterDelayTask as the follow-up, which refreshes the list and scrolls to it. Nothing
 * happens when no user is logged in, or when the profile is null or has uid -1.
 */
package com.alrenor.fragment.creation.material.detail;

import com.alrenor.account.AccountManager;
import com.alrenor.account.model.UserProfile;
import com.alrenor.common.DateUtils;
import com.alrenor.model.community.Comment;
import com.alrenor.model.community.Comment2;

/**
 * 发送评论后，自动添加到本地列表
 */
@SuppressWarnings("CanBeFinal")
class AddItemTask implements Runnable {

    final MaterialDetailFragment fragment;
    final Comment item;

    AddItemTask(MaterialDetailFragment fragment, Comment item) {
        this.fragment = fragment;
        this.item = item;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void run() {
        AccountManager manager = AccountManager.getInstance();
        if (manager.isLoggedIn()) {
            UserProfile profile = manager.getUserProfile();
            // A uid of -1 skips the insert, the same as a missing profile.
            if (profile != null && profile.getUid() != -1) {
                Comment2 temp = new Comment2();
                temp.nickName = profile.getNickName();
                temp.message = item.message;
                temp.parentId = item.parentId;
                temp.rootId = item.rootId;
                temp.uid = profile.getUid();
                temp.avatarUrl = profile.getAvatarUrl2();
                temp.createTime = DateUtils.nowDateTime();

                // parentNickName is filled only while the fragment holds a reply target; otherwise
                // it keeps Comment2's default.
                if (fragment.replyTarget != null) {
                    temp.parentNickName = fragment.replyTarget.nickName;
                }

                // 加入本地评论
                fragment.contentSections[9].items.add(0, temp);
                if (fragment.adapter != null) {
                    fragment.adapter.setGroups(fragment.contentSections, new RefreshAfterDelayTask(this));
                }
            }
        }
    }
}

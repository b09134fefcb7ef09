/*
 * Handles clicks on the share board that ShareHelper.shareComic builds when it adds the role
 * circle button. A null platform marks a custom button, and only the one with keyword "app_name"
 * opens role selection. A real platform gets a fresh ShareAction carrying the ShareData fields and
 * the share listener.
 */
package com.alrenor.cache;

import android.app.Activity;

import com.alrenor.fragment.role.RoleSelectFragment;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.share2.ShareData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

final class ShareBoardListener implements ShareBoardlistener
{
    final ResourceRef shareData;
    final Activity activity;
    final ShareData shareInfo;
    final UMShareListener shareListener;

    ShareBoardListener(Activity activity,
                       ResourceRef shareData,
                       UMShareListener shareListener,
                       ShareData shareInfo)
    {
        this.activity = activity;
        this.shareData = shareData;
        this.shareListener = shareListener;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onclick(SnsPlatform item, SHARE_MEDIA platform)
    {
        if(platform == null)
        {
            // the custom role circle button has no platform
            if(item != null && "app_name".equals(item.mKeyword) == true)
            {
                // The keyword matches the second argument of addButton in shareComic; changing
                // either one breaks the match.
                RoleSelectFragment.launch(new RoleSelectCallback(this));
            }
        }
        else
        {
            // The chosen platform is shared from the stored ShareData with the same listener
            // shareComic set, which may be null.
            new ShareAction(this.activity)
                    .setPlatform(platform)
                    .setCallback(this.shareListener)
                    .withTitle(shareInfo.getTitle())
                    .withText(shareInfo.getContent())
                    .withMedia(shareInfo.getImage())
                    .withTargetUrl(shareInfo.getUrl())
                    .share();
        }
    }

}

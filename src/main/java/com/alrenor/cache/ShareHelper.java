/*
 * Drives the sharing of a resource. requestShare asks the server for its share content, and
 * ShareRequestCallback passes the returned Banner to shareComic, which opens a share board for
 * five social platforms. For materials owned by the current user the board gains a role circle
 * button, which leads through ShareBoardListener and RoleSelectCallback to postRoleCycle;
 * RoleCircleCallback handles that reply. handleShareResult forwards activity results to the share
 * SDK.
 */
package com.alrenor.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.model.community.AuditStatus;
import com.alrenor.model.community.Banner;
import com.alrenor.model.community.CharacterInfo;
import com.alrenor.model.community.OperationResult;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.share2.ShareCallback;
import com.alrenor.share2.ShareData;
import com.alrenor.view.LoadingView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.util.CommonUtils;
import base.lib.util.ImageUrlUtils;

import java.util.HashMap;

public class ShareHelper
{
    /**
     * Each Banner field is copied only when it is non-empty, so unset ShareData fields keep
     * ShareData's own values. The image falls back to the launcher icon, and a remote image URL is
     * first passed through ImageUrlUtils.applyDefaultSize.
     */
    static void shareComic(@NonNull final Activity activity, @NonNull final ResourceRef ref, @NonNull Banner data, final ShareCallback callback)
    {
        final ShareData shareData = new ShareData();
        if(!TextUtils.isEmpty(data.title))
        {
            shareData.setTitle(data.title);
        }

        if(!TextUtils.isEmpty(data.content))
        {
            shareData.setContent(data.content);
        }

        if(TextUtils.isEmpty(data.imageUrl))
        {
            shareData.setImage(new UMImage(activity, R.mipmap.ic_launcher));
        }
        else
        {
            shareData.setImage(new UMImage(activity, ImageUrlUtils.applyDefaultSize(data.imageUrl)));
        }

        if(!TextUtils.isEmpty(data.linkUrl))
        {
            shareData.setUrl(data.linkUrl);
        }

        UMShareListener listener;
        // A null callback, which is what ShareRequestCallback passes, leaves the action with no
        // share listener.
        if(callback != null)
        {
            listener = new ShareListener(callback);
        }
        else
        {
            listener = null;
        }

        try
        {
            ShareAction action = new ShareAction(activity)
                    .withTitle(shareData.getTitle())
                    .withText(shareData.getContent())
                    .withMedia(shareData.getImage())
                    .withTargetUrl(shareData.getUrl())
                    .withShareBoardDirection(null, Gravity.TOP)
                    .setCallback(listener);

            action.setDisplayList(SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE);

            // extra button for posting a material to the role circle
            if(ResourceRef.ResourceType.material.toString().equals(ref.kind) &&
                    AccountManager.isCurrentUcid(ref.sequence))
            {
                // The button appears only when ref.kind equals the material type's name and
                // ref.sequence is the current user's ucid. Its keyword "app_name" is what
                // ShareBoardListener looks for.
                action.addButton("main_tab_role_group", "app_name",
                        "share_popup_button_role_cycle",
                        "share_popup_button_role_cycle");
                // With this callback set, board clicks go to ShareBoardListener, which builds the
                // platform share itself.
                action.setShareboardclickCallback(new ShareBoardListener(activity, ref, listener, shareData));
            }

            action.open();
        }
        catch(Exception e)
        {
            // Any failure while building or opening the board is only logged; the user sees no
            // message.
            Logger.error(e);
        }
    }

    /**
     * An unaudited role gets a toast and no request is sent. Otherwise a loading dialog is shown
     * and the POST sends characterId, taken from the role's profileId, and relId, taken from
     * resourceId. RoleCircleCallback hides the dialog on either outcome.
     */
    static void postRoleCycle(@NonNull final Context context, @NonNull final CharacterInfo role, final int resourceId)
    {
        if (role.getAuditState() != AuditStatus.Success)
        {
            CommonUtils.showToast(context, R.string.toast_role_not_audit_sync);
        }
        else
        {
            final LoadingView dialog = new LoadingView(context);
            dialog.show();

            final int characterId = role.profileId;
            final HashMap<String, Object> params = new HashMap<>();
            params.put("characterId", characterId);
            params.put("relId", resourceId);
            HttpClient.getInstance().postMap(ApiEndpoint.POST_ROLE_CIRCLE.getUrl(), params, OperationResult.class,
                    new RoleCircleCallback(dialog, context, resourceId, characterId, role));
        }
    }

    /**
     * Does nothing when activity or ref is null. Otherwise it posts the ref itself as the request
     * body and expects a Banner back.
     */
    public static void requestShare(Activity activity, ResourceRef ref)
    {
        if (activity != null && ref != null)
        {
            final LoadingView dialog = new LoadingView(activity);
            dialog.show();
            HttpClient.getInstance().postObject(ApiEndpoint.GET_SHARE_REQ.getUrl(), ref, Banner.class,
                    new ShareRequestCallback(dialog, activity, ref));
        }
    }

    public static void handleShareResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}

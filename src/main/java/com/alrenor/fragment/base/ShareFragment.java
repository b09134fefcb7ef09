/*
 * Base for loading pages that can be shared from the toolbar's right button. onRightClick() calls
 * share(), which fills a ResourceRef from the subclass's getShareType(), getShareLink() and
 * getShareValue() and passes it to doShare(). doShare() hands the reference and the host activity
 * to ShareHelper, then records a share stat whose label depends on how the link ends.
 */
package com.alrenor.fragment.base;

import android.text.TextUtils;

import base.lib.logging.Logger;

import com.alrenor.cache.ShareHelper;
import com.alrenor.model.community.ResourceRef;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.ToolBar;

public abstract class ShareFragment extends LoadingFragment implements ToolBar.ActionListener {
    //----------------------------------------------------------------------------------------------
    // ToolBar.ActionListener impl
    //----------------------------------------------------------------------------------------------

    @Override
    public void onRightClick() {
        share();
    }

    public abstract int getShareType();

    public abstract String getShareLink();

    /**
     * Subclasses that have no value to send keep this default of 0 in ResourceRef.sequence.
     */
    public long getShareValue(){
        return 0;
    };

    public void share() {
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = getShareType();
        resourceRef.kind = getShareLink();
        resourceRef.sequence = getShareValue();
        doShare(resourceRef);
    }

    public void doShare(ResourceRef resourceRef) {
        // Shares only when getActivity() is non-null; otherwise it logs an error and no stat is tracked.
        if (getActivity() != null) {
            ShareHelper.requestShare(getActivity(), resourceRef);

            // The suffix checks run in order, and the first match picks the stat label. The type
            // value is sent as text, so 3 becomes "3". A kind ending in news, or in none of these
            // names, records nothing, and an empty or null kind skips every check.
            if (!TextUtils.isEmpty(resourceRef.kind)) {
                if (resourceRef.kind.endsWith(ResourceRef.ResourceType.anime.toString())) {
                    StatTracker.getInstance().track("btn_share", "lmlymhxqy_all", "" + getShareType());
                } else if (resourceRef.kind.endsWith(ResourceRef.ResourceType.project.toString())) {
                    StatTracker.getInstance().track("btn_share", "lmlyqhxqy_fx", "" + getShareType());
                } else if (resourceRef.kind.endsWith(ResourceRef.ResourceType.material.toString())) {
                    StatTracker.getInstance().track("btn_share", "lmlyscxqy_fx", "" + getShareType());
                } else if (resourceRef.kind.endsWith(ResourceRef.ResourceType.activity.toString())) {
                    StatTracker.getInstance().track("btn_share", "lmlyqhy_hd_fx", "" + getShareType());
                } else if (resourceRef.kind.endsWith(ResourceRef.ResourceType.collection.toString())) {
                    StatTracker.getInstance().track("btn_share", "lmlyqhy_qsmx_fx", "" + getShareType());
                } else if (resourceRef.kind.endsWith(ResourceRef.ResourceType.news.toString())) {

                }
            }

        } else {
            Logger.error("getActivity is null in doShare");
        }
    }
}

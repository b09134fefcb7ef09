/*
 * Receives the ad list response for an IndicatorViewPager. Failures are only logged, and a
 * non-null result hands its items to setAdsList, which ignores an empty list.
 */
package com.alrenor.view.cycleimage;

import base.lib.logging.Logger;
import base.lib.net.ResponseCallback;

import com.alrenor.model.community.ItemListResult;

import okhttp3.Call;
import okhttp3.Response;

class AdsLoadCallback implements ResponseCallback<ItemListResult> {
    final IndicatorViewPager pager;

    AdsLoadCallback(IndicatorViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
    }

    @Override
    public void onResponse(Call call, Response response, ItemListResult result) {
        if (result != null) {
            pager.setAdsList(result.items);
        }
    }
}

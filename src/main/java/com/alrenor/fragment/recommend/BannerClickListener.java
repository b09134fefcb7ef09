/*
 * Handles a tap on a recommend-list banner. It reads the Category stored in the tapped view's tag,
 * routes that category's first ad url through the holder, then records a stat event carrying the
 * category id.
 */
package com.alrenor.fragment.recommend;

import android.view.View;

import com.alrenor.model.community.Category;
import com.alrenor.stat.StatTracker;

class BannerClickListener implements View.OnClickListener {

    final RecommendAdapter.BannerViewHolder holder;

    BannerClickListener(RecommendAdapter.BannerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Category item = (Category) v.getTag();
        holder.openUrl(item.adList.get(0).url);
        StatTracker.getInstance().track("btn_picture", "lmlymhtjy_hj_ggw", String.valueOf(item.id));
    }

}

/*
 * Supplies a ViewPager with a fixed list of ImageViews repeated endlessly. The page count is
 * effectively unbounded, and each position maps onto the list by a non-negative modulo. Pages are
 * never destroyed, so the same ImageView is moved between positions instead of being recreated.
 */
package com.alrenor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    public BannerPagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Worked example with 3 images: position -7 gives -7 % 3 = -1, then -1 + 3 = 2, then 2 % 3
        // = 2. Position 5 also lands on 2. The list must not be empty, or the modulo throws
        // ArithmeticException.
        ImageView p = images.get( ((position % images.size()) + images.size()) % images.size()); // 处理特殊情况，当position为负数并且abs(position)>images.size()
        // 应该把imageview先从父控件中移除，不然会发生imageview已经有parent的错误
        ViewGroup parent = (ViewGroup) p.getParent();
        if (parent != null) {
            parent.removeView(p);
        }
        container.addView(p);
        return p;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 因为要做到无限循环，所以不可以destroy掉最开始的View，否则再次回滚的时候就没有最后一个View了，就不可以无限循环了。
    }
}

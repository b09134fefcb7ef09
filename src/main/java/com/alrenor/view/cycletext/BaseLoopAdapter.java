/*
 * Base for pager adapters that loop: subclasses supply getRealCount and createView. This class
 * reports Integer.MAX_VALUE pages, maps each virtual position to position modulo the real count,
 * and caches created views by that index. When an observer registers or the data changes, a pager
 * still at item 0 is moved near the middle of the virtual range. It does this by writing
 * ViewPager's mCurItem field through reflection. The constructor installs a LoopHintDelegate on
 * the CyclePagerView, so hint views receive real indices instead of virtual ones.
 */
package com.alrenor.view.cycletext;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class BaseLoopAdapter extends PagerAdapter {

    private CyclePagerView pagerView;
    private ArrayList<View> cachedViews = new ArrayList<>();

    public BaseLoopAdapter(CyclePagerView pagerView) {
        this.pagerView = pagerView;
        pagerView.setHintViewDelegate(new LoopHintDelegate());
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views hold the old data, so they are dropped before the pager rebuilds its pages.
        cachedViews.clear();

        recenterIfFirst();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so new data is shown.
        return POSITION_NONE;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        recenterIfFirst();
    }

    // Moves a pager at item 0 to the middle of the virtual range so it can scroll both ways
    private void recenterIfFirst() {
        if (pagerView.getViewPager().getCurrentItem() == 0 && getRealCount() > 0) {
            // The target is a multiple of the real count and so maps to index 0. With 4 items,
            // 1073741823 % 4 is 3 and the pager lands on 1073741820.
            setPagerPosition(1073741823 - 1073741823 % getRealCount());
        }
    }

    private void setPagerPosition(int position) {
        Field field = null;
        try {
            // Writes the ViewPager field mCurItem by reflection. If the field is missing or
            // inaccessible, the stack trace is printed and the position stays as it was.
            field = ViewPager.class.getDeclaredField("mCurItem");
            field.setAccessible(true);
            // Setting the field directly bypasses setCurrentItem, so neither a scroll animation
            // nor a page-change callback runs.
            field.set(pagerView.getViewPager(), position);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When getRealCount is 0, getCount also returns 0, so the pager asks for no pages and this
        // modulo is not reached.
        View view = obtainView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    // Reuses a detached view for the same item index, or creates a new one
    private View obtainView(ViewGroup container, int index) {
        for(View view:cachedViews) {
            // Tags hold the real index as an Integer, set when the view is created below.
            if((Integer) view.getTag() == index) {
                if(view.getParent() == null) {
                    return view;
                }
            }
        }
        View result = createView(container, index);
        result.setTag(index);
        cachedViews.add(result);
        return result;
    }

    public abstract View createView(ViewGroup container, int index);

    @Override
    @Deprecated
    public final int getCount() {
        // A count of zero or less passes through, so an empty adapter shows no pages. Any positive
        // count becomes the virtual maximum.
        return getRealCount() <= 0 ? getRealCount() : Integer.MAX_VALUE;
    }

    public abstract int getRealCount();

    private class LoopHintDelegate implements CyclePagerView.HintDelegate {

        @Override
        public void setCurrentPosition(int index, CyclePagerView.HintView hintView) {
            if (hintView != null && getRealCount() > 0) {
                // Hint views get the real index. For example, virtual position 1073741821 with 4
                // items gives 1.
                hintView.setCurrent(index % getRealCount());
            }
        }

        @Override
        public void setupHintView(int currentPosition, int positionOffsetPixels, CyclePagerView.HintView hintView) {
            if (hintView != null) {
                // The hint view is set up with the real item count rather than the current
                // position.
                hintView.setup(getRealCount(), positionOffsetPixels);
            }
        }
    }
}

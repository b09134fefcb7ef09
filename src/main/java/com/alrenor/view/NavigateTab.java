/*
 * Three parallel lists, filled together by addTab, hold a tab's fragment class, its builder and
 * its cell at the same index; that index is also the tag each cell carries for onClick. A host
 * adds its tabs, sets a listener and calls setSelectedIndex, both at first and from onTabSelected,
 * because a tap never changes the look by itself. No selected index is stored: setSelectedIndex
 * repaints every cell each time. Tabs can only be appended, so indices never shift.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leimuliya.app.R;

import base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main bottom tab bar: one icon-and-title cell per added tab, each tied to a fragment class. A tap
 * only reports the index; the listener selects it with setSelectedIndex.
 */
public class NavigateTab extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    /**
     * Plain holder of two drawable ids and a title; any setter left uncalled keeps 0 or null.
     */
    public static class TabBuilder {
        int icon;
        int selectedIcon;
        String title;

        public TabBuilder setIcon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public TabBuilder setSelectedIcon(@DrawableRes int selectedIcon) {
            this.selectedIcon = selectedIcon;
            return this;
        }

        public TabBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    private final List<Class<? extends BaseFragment>> fragmentClasses = new ArrayList<>();
    private final List<TabBuilder> tabs = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private OnTabSelectListener listener;

    public NavigateTab(Context context) {
        this(context, null);
    }

    public NavigateTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds the cell with the icon as child 0 and the title as child 1; setSelectedIndex depends
     * on that child order. New cells start in the unselected look.
     */
    public void addTab(Class<? extends BaseFragment> fragmentClass, TabBuilder builder) {
        Context context = getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(builder.icon);
        cell.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setTextColor(getResources().getColor(R.color.text_normal_tertiary));
        cell.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The tag is the list size before the append, which is the new cell's index; the third tab
        // added gets 2.
        cell.setTag(tabViews.size());
        cell.setOnClickListener(this);
        // Zero width with weight 1 gives every tab an equal share of the bar.
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        // The three lists are appended together so one index addresses the same tab in each.
        fragmentClasses.add(fragmentClass);
        tabs.add(builder);
        tabViews.add(cell);
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * An out-of-range index is ignored and leaves the current look unchanged.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            LinearLayout cell = (LinearLayout) tabViews.get(i);
            boolean selected = i == index;
            TabBuilder tab = tabs.get(i);
            // Each cell's selected state, icon and title colour switch together; every cell other
            // than index reverts to the normal icon and colour.
            cell.setSelected(selected);
            ((ImageView) cell.getChildAt(0)).setImageResource(selected ? tab.selectedIcon : tab.icon);
            ((TextView) cell.getChildAt(1)).setTextColor(getResources().getColor(
                    selected ? R.color.color_primary : R.color.text_normal_tertiary));
        }
    }

    /**
     * No range check here: a bad index throws, unlike setSelectedIndex.
     */
    public Class<? extends BaseFragment> getFragmentClass(int index) {
        return fragmentClasses.get(index);
    }

    public int getFragmentCount() {
        return fragmentClasses.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only cells made by addTab have this listener, and each one's tag was set to its
            // Integer index.
            listener.onTabSelected((Integer) v.getTag());
        }
    }
}

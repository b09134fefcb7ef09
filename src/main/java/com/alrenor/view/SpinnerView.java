/*
 * Shows a list of string items inside a container inflated from a layout, and marks one row by
 * setting its label's selected state. setData passes the items to the inner SortAdapter,
 * setCurIndex moves the highlight, and item clicks go to a listener set directly on the ListView.
 * The other setters change the container's width, background, gravity and margins, the list's
 * margins and each row label's padding, converting dp to pixels with DeviceUtils. For padding and
 * margins, a value of 0 or less keeps the existing one.
 */
package com.alrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;

public class SpinnerView extends FrameLayout {

    /**
     * Row whose label is marked selected. It is not range-checked, so an index with no row
     * highlights nothing.
     */
    private int selectedIndex = 0;
    private ListView listView;
    private LinearLayout container;
    private SortAdapter adapter;
    /**
     * Row title padding in dp (left, right, top, bottom); 0 keeps the layout's value.
     */
    private int[] titlePadding = new int[4];

    public SpinnerView(Context context) {
        super(context);
        init(context);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Kept in each row's tag so a recycled row can skip findViewById.
     */
    public final class ViewHolder {
        public TextView label;
    }

    /**
     * Replaces the items and refreshes the list; null shows no rows.
     */
    public void setData(String[] items) {
        adapter.setItems(items);
    }

    public void setCurIndex(int index) {
        selectedIndex = index;
        // Refreshing rebinds every visible row, which clears the old highlight and sets the new
        // one.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Set on the ListView itself, so the positions passed to the listener index into the array
        // given to setData.
        listView.setOnItemClickListener(listener);
    }

    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_spinner, null);
        container = (LinearLayout) v.findViewById(R.id.container);
        listView = (ListView) v.findViewById(R.id.list_sort);
        adapter = new SortAdapter(context);
        listView.setAdapter(adapter);
        // A SpinnerHideListener built around this view handles clicks on the inflated root.
        v.setOnClickListener(new SpinnerHideListener(this));
        addView(v);
    }

    class SortAdapter extends BaseAdapter {
        private Context context;
        private String[] items;

        SortAdapter(Context context) {
            this.context = context;
        }

        public void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null array counts as zero rows, so the list asks getView for no rows while items
            // is null.
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null && position >= 0 && position < items.length ? items[position] : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_material_sort_item, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cleared first because rows are recycled; otherwise a view last used for the selected
            // row would stay highlighted.
            holder.label.setSelected(false);
            holder.label.setText(items[position]);
            // titlePadding is stored as left, right, top, bottom, but setPadding takes left, top,
            // right, bottom, hence indexes 0, 2, 1, 3. Example: setTitlePadding(12, 12, 0, 0) sets
            // the left and right padding to 12dp in pixels and keeps the label's current top and
            // bottom padding.
            holder.label.setPadding(
                    titlePadding[0] > 0 ? DeviceUtils.dpToPx(context, titlePadding[0]) : holder.label.getPaddingLeft(),
                    titlePadding[2] > 0 ? DeviceUtils.dpToPx(context, titlePadding[2]) : holder.label.getPaddingTop(),
                    titlePadding[1] > 0 ? DeviceUtils.dpToPx(context, titlePadding[1]) : holder.label.getPaddingRight(),
                    titlePadding[3] > 0 ? DeviceUtils.dpToPx(context, titlePadding[3]) : holder.label.getPaddingBottom());
            if (selectedIndex == position) {
                holder.label.setSelected(true);
            }
            return convertView;
        }
    }

    /**
     * 设置container 宽度
     * @param width
     */
    public void setWidth(int width) {
        // Width is given in dp and converted to pixels before it is applied.
        width = DeviceUtils.dpToPx(getContext(), width);

        container.getLayoutParams().width = width;
        container.requestLayout();
    }

    /**
     * 设置container 背景
     * @param color
     */
    public void setBackGround(int color) {
        // The argument goes to setBackgroundResource, so it must be a resource id, not a colour
        // value.
        container.setBackgroundResource(color);
    }

    /**
     * 设置container Gravity
     * @param gravity
     */
    public void setGravity(int gravity) {
        // The cast requires the container's params to be FrameLayout.LayoutParams; any other type
        // throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.gravity = gravity;
        container.requestLayout();
    }

    /**
     * 设置每行标题 Padding 单位为Dp
     * @param left 传0不改变原值
     * @param right 传0不改变原值
     * @param top  传0不改变原值
     * @param bottom 传0不改变原值
     */
    public void setTitlePadding(int left, int right, int top, int bottom) {
        // Replaces all four values at once, and the refresh rebinds the visible rows with the new
        // padding.
        titlePadding = new int[]{left, right, top, bottom};
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置ListView Margin 单位为Dp
     * @param left 传0不改变原值
     * @param right 传0不改变原值
     * @param top  传0不改变原值
     * @param bottom 传0不改变原值
     */
    public void setListMargins(int left, int right, int top, int bottom) {
        // The cast requires the list's params to be LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        if (left > 0) {
            layoutParams.leftMargin = DeviceUtils.dpToPx(getContext(), left);
        }
        if (right > 0) {
            layoutParams.rightMargin = DeviceUtils.dpToPx(getContext(), right);
        }
        if (top > 0) {
            layoutParams.topMargin = DeviceUtils.dpToPx(getContext(), top);
        }
        if (bottom > 0) {
            layoutParams.bottomMargin = DeviceUtils.dpToPx(getContext(), bottom);
        }
        listView.requestLayout();
    }

    /**
     * 设置container Margin 单位为Dp
     * @param left 传0不改变原值
     * @param right 传0不改变原值
     * @param top  传0不改变原值
     * @param bottom 传0不改变原值
     */
    public void setContainerMargins(int left, int right, int top, int bottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (left > 0) {
            layoutParams.leftMargin = DeviceUtils.dpToPx(getContext(), left);
        }
        if (right > 0) {
            layoutParams.rightMargin = DeviceUtils.dpToPx(getContext(), right);
        }
        if (top > 0) {
            layoutParams.topMargin = DeviceUtils.dpToPx(getContext(), top);
        }
        if (bottom > 0) {
            layoutParams.bottomMargin = DeviceUtils.dpToPx(getContext(), bottom);
        }
        container.requestLayout();
    }
}

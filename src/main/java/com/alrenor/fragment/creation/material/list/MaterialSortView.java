/*
 * Shows a list of category strings inside this frame and marks one row as current. setData hands
 * the array to the inner adapter, and setCurIndex stores the index that the adapter reads while
 * binding rows. Row clicks go to the listener supplied through setOnItemClickListener. The marker
 * is redrawn only when setCurIndex is called, so a click alone does not move it.
 */
package com.alrenor.fragment.creation.material.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.leimuliya.app.R;

/**
 * 创作中心-素材栏,分类
 */
public class MaterialSortView extends FrameLayout {

    private ListView listView;
    private MaterialSortAdapter adapter;
    /**
     * Position of the highlighted row, starting at the first row; a value outside the list's range
     * leaves no row highlighted.
     */
    private int curIndex = 0;


    public MaterialSortView(Context context) {
        super(context);
        initView(context);
    }

    public MaterialSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaterialSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setData(String[] strs) {
        adapter.setItems(strs);
    }

    public void setCurIndex(int curIndex) {
        // No range check is made; for example, 5 with three items matches no position in getView,
        // so every row is drawn unselected.
        this.curIndex = curIndex;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added, so the layout root's own layout_ attributes
        // are not applied and FrameLayout's default params are used instead.
        View hView = LayoutInflater.from(context).inflate(R.layout.view_material_sort, null);
        listView = (ListView) hView.findViewById(R.id.list_sort);
        adapter = new MaterialSortAdapter(context);
        listView.setAdapter(adapter);

        hView.setOnClickListener(new MaterialSortClickListener(this));
        this.addView(hView);
    }

    public final class ViewHolder {
        public TextView nameView;
    }

    class MaterialSortAdapter extends BaseAdapter {

        private String[] items;
        private Context context;

        MaterialSortAdapter(Context context) {
            this.context = context;
        }

        public void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items != null ? this.items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Missing data or an out-of-range position yields null instead of throwing; for
            // example, position 3 with three items returns null.
            String retStr = null;
            if (this.items != null
                    && position >= 0
                    && position < this.items.length) {
                retStr = this.items[position];
            }
            return retStr;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so click listeners must rely on the position argument rather
            // than the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // A new row caches its TextView in a ViewHolder stored as the view's tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.view_material_sort_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cleared first because a recycled row may still carry the selected state from the
            // position it showed before.
            holder.nameView.setSelected(false);
            holder.nameView.setText(this.items[position]);

            if (curIndex == position) {
                holder.nameView.setSelected(true);
            }
            return convertView;
        }

    }
}

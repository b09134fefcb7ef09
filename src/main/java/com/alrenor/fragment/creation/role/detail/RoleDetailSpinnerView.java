/*
 * Displays a list of integer values in a ListView inside an inflated layout and passes each tapped
 * row's position and value to one listener. Every constructor calls init, which builds the list
 * and its adapter, so setData can refresh the list at any time afterward. The ListView reuses
 * rows, and each bind rewrites the reused holder's position and value so that a click reports the
 * row currently shown.
 */
package com.alrenor.fragment.creation.role.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.leimuliya.app.R;

import java.util.ArrayList;
import java.util.List;

public class RoleDetailSpinnerView extends FrameLayout {

    private SpinnerAdapter adapter;
    private OnItemClickListener listener;
    /**
     * Values backing the list; setData replaces them and the adapter reads them by position.
     */
    private final List<Integer> items = new ArrayList<>();

    private ListView listView;

    public interface OnItemClickListener {
        void onItemClick(RoleDetailSpinnerView view, int position, int value);
    }


    public RoleDetailSpinnerView(Context context) {
        super(context);
        init(context);
    }

    public RoleDetailSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoleDetailSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * A null list leaves the view empty instead of failing.
     */
    public void setData(List<Integer> list) {
        items.clear();
        if (list != null) items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_role_detail_spinner, null);

        listView = (ListView) root.findViewById(R.id.list_sort);
        listView.setDivider(null);
        adapter = new SpinnerAdapter();
        listView.setAdapter(adapter);

        // Taps on the root layout go to a SpinnerDismissListener bound to this view.
        root.setOnClickListener(new SpinnerDismissListener(this));

        addView(root);
    }


    class SpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getValueAt(position);
        }

        public Integer getValueAt(int position) {
            // Out-of-range positions give null instead of throwing.
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerItemHolder holder;
            // A new row inflates its layout and holder once, stores the holder as the tag and
            // makes it the row's click listener; a recycled row gets its holder back from the tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_role_detail_spinner, null);
                holder = new SpinnerItemHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);

                convertView.setOnClickListener(holder);
            } else {
                holder = (SpinnerItemHolder) convertView.getTag();
            }

            holder.position = position;
            holder.value = getValueAt(position);

            holder.label.setText(holder.value);

            return convertView;
        }
    }


    private final class SpinnerItemHolder implements OnClickListener {
        public int position;
        /**
         * Copied from the item at bind time and passed unchanged to the listener.
         */
        public int value;
        public TextView label;

        @Override
        public void onClick(View v) {
            // If no listener is set, taps are ignored.
            if (listener != null) listener.onItemClick(RoleDetailSpinnerView.this, position, value);
        }
    }
}

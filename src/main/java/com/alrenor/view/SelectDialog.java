/*
 * Shows a list of strings in a dialog and reports the tapped one to an OnSelectListener before
 * dismissing. The items come either from a string-array resource or from an array passed in, and
 * they are wrapped by an inner BaseAdapter in a ListView set as the content view. A null array
 * shows an empty list.
 */
package com.alrenor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.leimuliya.app.R;

/**
 * A simple dialog to choose selection.
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener{
    private final String[] items;

    private SelectAdapter adapter;

    private final LayoutInflater inflater;

    private OnSelectListener listener;

    public SelectDialog(@android.support.annotation.NonNull Context context,
            @android.support.annotation.ArrayRes @android.support.annotation.NonNull int itemsRes) {
        this(context, context.getResources().getStringArray(itemsRes));
    }

    public SelectDialog(@android.support.annotation.NonNull Context context, String[] items) {
        super(context, R.style.common_select_dialog);
        inflater = LayoutInflater.from(context);
        this.items = items;

        ListView listView = new ListView(context);
        // The 2 is in pixels.
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.primaryBackgroundColor)));
        listView.setDividerHeight(2);
        listView.setBackgroundResource(R.drawable.dialog_bg);
        adapter = new SelectAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        LinearLayout holder = new LinearLayout(context);
        // -1 is MATCH_PARENT for both width and height.
        holder.addView(listView, -1, -1);

        setContentView(holder);
    }

    public void setOnSelectListener(OnSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OnSelectListener listener = this.listener;
        if(listener != null){
            // The listener receives the position and its text; the dialog closes after every tap,
            // whether or not a listener is set.
            listener.onSelect(position, adapter.getItemText(position));
        }
        dismiss();
    }

    public interface OnSelectListener {
        void onSelect(int index, String itemText);
    }

    private class SelectAdapter extends BaseAdapter{
        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public int getCount() {
            String[] items = SelectDialog.this.items;
            return items == null ? 0 : items.length;
        }

        /**
         * Returns null for a null array or an out-of-range position rather than throwing.
         */
        public String getItemText(int position){
            String[] array = SelectDialog.this.items;
            if(array != null && position >= 0 && position < array.length){
                return array[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so callers must rely on the position and not the id.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused, and only its text is replaced.
            if(view == null){
                view = inflater.inflate(R.layout.dialog_common_select_item, parent, false);
            }

            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(getItemText(position));

            return view;
        }
    }
}

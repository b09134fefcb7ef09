/*
 * Looping adapter that shows TextLoopItems as text pages inflated from cycle_text_loop_view.
 * setItems copies the given list into the adapter's own list, so later edits to the caller's list
 * do not reach it. The pager only sees new items after notifyDataSetChanged. isHtmlLayout chooses
 * one of two layouts for each page: a single multi-line HTML text, or a one-line title above a
 * two-line HTML body.
 */
package com.alrenor.view.cycletext;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.base.AlreNorApplication;

import java.util.ArrayList;
import java.util.List;

public class TextLoopAdapter extends BaseLoopAdapter {

    private List<TextLoopItem> items;

    public TextLoopAdapter(CyclePagerView pagerView, List<TextLoopItem> items) {
        super(pagerView);
        setItems(items);
    }

    public void setItems(List<TextLoopItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        // An empty list leaves the adapter with a real count of 0.
        this.items.addAll(new ArrayList<>(items));
    }

    @Override
    public View createView(ViewGroup container, int position) {
        // Inflating without a parent means layout params from the layout file's root view are not
        // applied.
        Context context = AlreNorApplication.getInstance();
        View view = LayoutInflater.from(context).inflate(R.layout.cycle_text_loop_view,
                null);
        TextView htmlTv = (TextView) view.findViewById(R.id.ctlv_tv1);
        TextView secondTv = (TextView) view.findViewById(R.id.ctlv_tv2);
        TextLoopItem item = items.get(position);
        if (item == null) {
            view = null;
        } else {
            // HTML layout: only the first view is shown, in up to three lines. firstText is
            // wrapped between the cycle_text_left and cycle_text_right strings before HTML
            // parsing. An empty firstText leaves the inflated text unchanged.
            if (item.isHtmlLayout()) {
                secondTv.setVisibility(View.GONE);
                htmlTv.setSingleLine(false);
                htmlTv.setMaxLines(3);
                if (!TextUtils.isEmpty(item.getFirstText())) {
                    htmlTv.setText(Html.fromHtml(context.getString(R.string.cycle_text_left)
                            + item.getFirstText() + context.getString(R.string.cycle_text_right)));
                }
                // setTextSize with a plain number reads it as sp.
                htmlTv.setTextSize(item.getHtmlSize());
                htmlTv.setTextColor(item.getHtmlColor());
            } else {
                // Two-line layout: the first view shows secondText on one line in size1 and
                // color1. The second view shows extraText, wrapped and HTML-parsed the same way,
                // in up to two lines with size2 and color2.
                htmlTv.setSingleLine(true);
                secondTv.setVisibility(View.VISIBLE);
                secondTv.setSingleLine(false);
                secondTv.setMaxLines(2);
                htmlTv.setText(item.getSecondText());
                htmlTv.setTextSize(item.getSize1());
                htmlTv.setTextColor(item.getColor1());
                if (!TextUtils.isEmpty(item.getExtraText())) {
                    secondTv.setText(Html.fromHtml(context.getString(R.string.cycle_text_left)
                            + item.getExtraText() + context.getString(R.string.cycle_text_right)));
                }
                secondTv.setTextSize(item.getSize2());
                secondTv.setTextColor(item.getColor2());
            }
        }
        return view;
    }

    @Override
    public int getRealCount() {
        return items.size();
    }
}

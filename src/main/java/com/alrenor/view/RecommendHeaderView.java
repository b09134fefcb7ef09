/*
 * Header for a recommendation list. Its layout is inflated with no parent, so the root's XML
 * layout params are dropped and addView gives it default LinearLayout params.
 */
package com.alrenor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.leimuliya.app.R;

public class RecommendHeaderView extends LinearLayout {

    private Context context;

    public RecommendHeaderView(Context context) {
        super(context);
        this.context = context;
        View topView = LayoutInflater.from(this.context).inflate(R.layout.recommend_listview_header, null);
        addView(topView);
    }
}

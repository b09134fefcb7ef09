/*
 * Shows tags as a horizontal scrolling strip: a RecyclerView built in code, with a horizontal
 * LinearLayoutManager and a MaterialTagAdapter, fills this FrameLayout. All three constructors run
 * the same init, and setData passes the tags to the adapter.
 */
package com.alrenor.fragment.creation.material.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import base.lib.util.DeviceUtils;

import com.alrenor.model.community.Tag;

import java.util.List;

public class MaterialTagView extends FrameLayout {

    private RecyclerView recyclerView;
    private MaterialTagAdapter adapter;

    public MaterialTagView(Context context) {
        super(context);
        init(context);
    }

    public MaterialTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // A 10dp padding on every side, with clipToPadding off, lets items scroll through the
        // padded area instead of being cut off at its edge.
        int spacing = DeviceUtils.dpToPx(context, 10.0F);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        recyclerView.setClipToPadding(false);
        adapter = new MaterialTagAdapter(recyclerView);
        recyclerView.setAdapter(adapter);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);
    }

    public void setData(List<Tag> tags) {
        adapter.setItems(tags);
    }
}

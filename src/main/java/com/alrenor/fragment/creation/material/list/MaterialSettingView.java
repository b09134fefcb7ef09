/*
 * Full-screen translucent overlay that lists settings in a two-column grid and has a close button.
 * init inflates the layout and wires the grid, its span lookup, a spacing decoration and the
 * adapter, and setData passes items on to that adapter. show fades the overlay in and slides the
 * list down from one screen height above. hide either removes the overlay at once or runs the
 * reverse animations with a listener on the fade-out. SpacingDecoration pushes the first grid row
 * down so that a short grid sits lower in the RecyclerView.
 */
package com.alrenor.fragment.creation.material.list;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;
import com.alrenor.model.community.Setting;

import java.util.List;

public class MaterialSettingView extends FrameLayout {

    GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    MaterialSettingItemAdapter adapter;
    private Button closeButton;
    /**
     * Column count used by the layout manager and by SpacingDecoration's first-row check.
     */
    int spanCount = 2;

    public MaterialSettingView(Context context) {
        super(context);
        init(context);
    }

    public MaterialSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_material_setting, null);

        recyclerView = (RecyclerView) root.findViewById(R.id.setting_recycler_view);
        closeButton = (Button) root.findViewById(R.id.setting_btn_close);
        // setup
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new MaterialSettingSpanSizeLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new SpacingDecoration());
        adapter = new MaterialSettingItemAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        setBackgroundColor(0xBF000000);
        closeButton.setOnClickListener(new MaterialSettingHideClickListener(this));
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setData(List<Setting> items) {
        adapter.setItems(items);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.1F, 0.9F);
        animation.setDuration(300);
        startAnimation(animation);
        int screenHeight = DeviceUtils.getScreenHeight(getContext());
        Animation animation2 = new TranslateAnimation(0, 0, -screenHeight, 0);
        animation2.setDuration(300);
        recyclerView.startAnimation(animation2);
    }

    /**
     * With animated false the view goes GONE at once; otherwise this method leaves visibility
     * unchanged and attaches a MaterialSettingHideAnimationListener to the fade-out.
     */
    public void hide(boolean animated) {
        if (!animated) {
            setVisibility(GONE);
        } else {
            Animation animation = new AlphaAnimation(0.9F, 0.0F);
            animation.setDuration(300);
            startAnimation(animation);
            animation.setAnimationListener(new MaterialSettingHideAnimationListener(this));
            int screenHeight = DeviceUtils.getScreenHeight(getContext());
            Animation animation2 = new TranslateAnimation(0, 0, 0, -screenHeight);
            animation2.setDuration(300);
            recyclerView.startAnimation(animation2);
        }
    }

    class SpacingDecoration extends RecyclerView.ItemDecoration {

        public SpacingDecoration() {

        }

        /**
         * Counts two-item rows, rounding up, and multiplies by px: 5 items make 3 rows, so a px of
         * 10 gives 30; no items give 0.
         */
        private int computeOffset(int px) {
            int total = adapter.getItemCount();
            int span = 2;
            int heightMyself = 0;

            if (total > 0) {
                heightMyself = total / span;

                if (total % span > 0) {
                    ++heightMyself;
                }

                heightMyself *= px;
            }
            return heightMyself;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Example at margin 10px, row height 266px, 3 items (2 rows) and a 1000px
            // RecyclerView: myself is 20, child is 532, restTop is 448, so the first row is offset
            // by 244px.
            int margin = DeviceUtils.dpToPx(getContext(), 5.0F);
            int px = DeviceUtils.dpToPx(getContext(), 133.0F);
            int heightMyself = computeOffset(margin);
            int heightChild = computeOffset(px);
            int heightParent = MaterialSettingView.this.recyclerView.getHeight();

            if (heightChild < heightParent) {
                int restTop = heightParent - heightChild - heightMyself;
                heightMyself += restTop / 2;
            }
            int pos = parent.getChildAdapterPosition(view);
            outRect.top = 0;

            // Only positions in the first row, 0 and 1 with two columns, get the top offset; every
            // other item gets none.
            if (pos / spanCount < 1) {
                outRect.top = heightMyself;
            }
        }
    }
}

/*
 * Full-screen overlay that shows MaterialItem entries in a two-column RecyclerView grid over a
 * dark translucent backdrop. setData hands the list to MaterialSettingAdapter. show() makes the
 * overlay visible, fades it in and slides the grid down from above. The close button calls
 * animateVisibility(false), which hides it at once. SpacingItemDecoration uses the adapter's item
 * count and the grid's height to push the first row down so the rows sit in the vertical middle.
 */
package com.alrenor.fragment.creation.chunibyo.material;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.leimuliya.app.R;
import com.alrenor.model.data.MaterialItem;

import java.util.List;

public class MaterialSettingView extends FrameLayout {
    private RecyclerView recyclerView;
    private Button closeButton;
    GridLayoutManager layoutManager;
    int spanCount = 2;
    MaterialSettingAdapter adapter;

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
        // Inflated with no parent, so the root's XML layout params are dropped; addView at the end
        // of init supplies MATCH_PARENT for both sides instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_material_setting, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.setting_recycler_view);
        closeButton = (Button) view.findViewById(R.id.setting_btn_close);


        layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item takes exactly one column, so spanCount items fill a row.
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, adapter updates appear without change animations.
        recyclerView.setItemAnimator(null);

        recyclerView.addItemDecoration(new SpacingItemDecoration());

        adapter = new MaterialSettingAdapter(recyclerView);
        recyclerView.setAdapter(adapter);


        setBackgroundColor(0xbf000000);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateVisibility(false);
            }
        });
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setData(List<MaterialItem> data) {
        adapter.setData(data);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The fade covers the whole overlay, while the grid alone starts one screen height above
        // its place and slides to 0 over the same 300 ms.
        Animation alpha = new AlphaAnimation(0.1f, 0.9f);
        alpha.setDuration(300);
        startAnimation(alpha);
        int height = base.lib.util.DeviceUtils.getScreenHeight(getContext());
        Animation translation = new TranslateAnimation(0, 0, -height, 0);
        translation.setDuration(300);
        recyclerView.startAnimation(translation);
    }

    /**
     * Passing false hides the overlay at once with no animation. Passing true fades from 0.9 to 0
     * and slides the grid up by the screen height, setting GONE only when the fade ends.
     */
    public void animateVisibility(final boolean visibility) {
        if (!visibility) {
            setVisibility(View.GONE);
        } else {
            Animation alpha = new AlphaAnimation(0.9f, 0f);
            alpha.setDuration(300);
            startAnimation(alpha);
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only in this callback, so both 300 ms animations can play
                    // before the view disappears.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            int height = base.lib.util.DeviceUtils.getScreenHeight(getContext());

            Animation translation = new TranslateAnimation(0, 0, 0, -height);
            translation.setDuration(300);
            recyclerView.startAnimation(translation);
        }
    }


    // Gives the first row a top offset so the grid is centered vertically
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {


        public SpacingItemDecoration() {
        }


        /**
         * Multiplies offset by the row count, which is count / 2 rounded up; an empty adapter
         * gives 0. With 5 items: rows 2, remainder 1, so 3 rows and the result is 3 * offset.
         */
        private int computeOffset(int offset) {

            int count = adapter.getItemCount();
            int newCount = 0;
            int rows = 0;

            if (count <= 0) {
                newCount = 0;
            } else {
                rows = (count / 2);
                int r = count % 2;
                if (r > 0) {
                    newCount = rows + 1;
                } else {
                    newCount = rows;
                }
            }

            return newCount * offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Spacing is 5 dp per row and the estimated content height is 133 dp per row. When
            // that content is shorter than the grid, half the leftover space is added. For 3 rows
            // at 10 px and 266 px per row with a 1200 px grid: 30 + (1200 - 798 - 30) / 2 = 216
            // px.
            int itemSpaceOffset = computeOffset(base.lib.util.DeviceUtils.dpToPx(getContext(), 5));
            int vPadding = computeOffset(base.lib.util.DeviceUtils.dpToPx(getContext(), 93 + 40));
            // Before layout the height is 0, so the centering step is skipped and only the row
            // spacing is used.
            int parentHeight = recyclerView.getHeight();
            if (vPadding < parentHeight) {
                itemSpaceOffset += (parentHeight - vPadding - itemSpaceOffset) / 2;
            }

            int pos = parent.e(view);

            // Items outside the first row get no top offset. Only the first row (pos 0 and 1 with
            // two columns) gets the offset, which shifts the whole grid down.
            outRect.top = 0;
            if (pos / spanCount < 1) {
                outRect.top = itemSpaceOffset;
            }


        }
    }
}

package com.alrenor.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Special {@link LinearLayoutManager} to get view offset on scroll placeholder view.
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    private RecyclerView.n recycler;

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void a(RecyclerView.n recycler, RecyclerView.s state, int widthSpec, int heightSpec) {
        super.a(recycler, state, widthSpec, heightSpec);
        // Kept for getScrollOffset, which dereferences it, so this override must run first.
        this.recycler = recycler;
    }

    public int getScrollOffset(){
        int offsetY = F();

        int position = p();

        // An out-of-range position returns the starting value unchanged.
        if(position < 0 || position >= N()){
            return offsetY;
        }

        for(int i=0;i<position;i++){
            View v = recycler.c(i);
            if(v != null){
                b(v, 0, 0);

                RecyclerView.i layoutParams = (RecyclerView.i)v.getLayoutParams();

                // Each earlier item adds top margin + m(v) + bottom margin. Margins of 4 and 4
                // with m(v) of 100 add 108.
                offsetY += layoutParams.topMargin + m(v);
                offsetY += layoutParams.bottomMargin;

                recycler.a(v);
            }
        }

        View targetView = c(position);
        offsetY += ((RecyclerView.i)targetView.getLayoutParams()).topMargin;

        offsetY -= o(targetView);

        return offsetY;
    }
}

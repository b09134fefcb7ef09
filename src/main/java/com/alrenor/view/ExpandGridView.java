/*
 * Measures the grid with a very large AT_MOST height so it reports the full height of its content,
 * then stores that height in its layout params. Layout params must be present, so the view has to
 * be attached to a parent first.
 */
package com.alrenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandGridView extends GridView{

    public ExpandGridView(Context context) {
		super(context);
    }

	public ExpandGridView(Context context, AttributeSet attrs) {
	     super(context, attrs);
	    }
	 
	   public ExpandGridView(Context context, AttributeSet attrs, int defStyle)
	    {
	      super(context, attrs, defStyle);
	    }
 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure at full content height so the grid can sit inside a scrolling parent
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = getMeasuredHeight();
	}
	
	
}

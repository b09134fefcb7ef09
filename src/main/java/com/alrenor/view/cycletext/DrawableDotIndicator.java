/*
 * Dot indicator whose selected and normal images come from the icon_dot_selected and
 * icon_dot_normal drawables. Each call fetches the drawable from resources again. The dot size and
 * spacing given to the constructor are stored in fields of this class.
 */
package com.alrenor.view.cycletext;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.leimuliya.app.R;

public class DrawableDotIndicator extends DotIndicatorBase {

    private int dotSize;
    private int dotSpacing;

    public DrawableDotIndicator(Context context,  int dotSize, int dotSpacing) {
        super(context);
        this.dotSize = dotSize;
        this.dotSpacing = dotSpacing;
    }

    @Override
    public Drawable getSelectedDrawable() {
        return getContext().getResources().getDrawable(R.drawable.icon_dot_selected);
    }

    @Override
    public Drawable getNormalDrawable() {
        return getContext().getResources().getDrawable(R.drawable.icon_dot_normal);
    }
}

/*
 * Shows a titled row of user avatars in a non-scrolling grid, with a tappable anchor image at its
 * right end. The constructor inflates the layout into this frame. setItems wraps the given
 * profiles in a fresh adapter for the grid. A tap on the anchor is passed to the listener set
 * through setOnIconClickListener.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.account.model.UserProfile;
import com.alrenor.adapter.PersonIconAdapter;

public class GeneralPersonIconLineView extends FrameLayout implements View.OnClickListener {

    private final TextView titleView;
    private final XGridView iconList;
    private final ImageView rightAnchor;

    private OnClickListener clickListener;
    private PersonIconAdapter adapter;
    private UserProfile[] items;

    public GeneralPersonIconLineView(Context context) {
        this(context, null);
    }

    public GeneralPersonIconLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralPersonIconLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the parent attaches the layout's views directly, so the
        // findViewById lookups below find them; the layout must contain the title, icon_list and
        // right_anchor ids, or the casts and calls below fail.
        LayoutInflater.from(context).inflate(R.layout.generic_person_icon_line, this);
        titleView = (TextView)findViewById(R.id.title);
        iconList = (XGridView)findViewById(R.id.icon_list);
        rightAnchor = (ImageView)findViewById(R.id.right_anchor);
        rightAnchor.setOnClickListener(this);
        iconList.setScrollable(false);
    }

    /**
     * Each call builds a new adapter over the given array instead of updating the old one, so the
     * grid is rebuilt from the new profiles.
     */
    public void setItems(UserProfile[] items){

        adapter = new PersonIconAdapter(items);
        iconList.setAdapter(adapter);
        this.items = items;
    }

    public void setTitle(@StringRes int res){
        titleView.setText(res);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setOnIconClickListener(OnClickListener listener){
        clickListener = listener;
    }

    /**
     * Only the right anchor registers this handler, so the listener fires on anchor taps alone,
     * and it receives this whole row view as the source rather than the tapped image.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }
}

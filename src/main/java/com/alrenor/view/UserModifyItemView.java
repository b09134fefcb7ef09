/*
 * Builds one settings-style row with a label and an optional icon or sub-label, and can add
 * dividers below it. The ItemType chosen at creation decides which of the two extras stays
 * visible, and the setters return the view so they can be chained after create. Each tap on the
 * row goes to an OnItemClickListener with the row itself as the argument.
 */
package com.alrenor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lib.util.DeviceUtils;
import base.lib.util.glide.CornerRounding;
import base.lib.util.glide.ImageLoader;

import com.leimuliya.app.R;

public class UserModifyItemView extends LinearLayout implements View.OnClickListener {
    /**
     * SubIcon keeps the icon and hides the sub-label; SubLabel keeps the sub-label and hides the
     * icon.
     */
    public enum ItemType{
        SubIcon,
        SubLabel
    }

    public interface OnItemClickListener{
        void onItemClick(UserModifyItemView itemView);
    }

    private OnItemClickListener listener;
    private final TextView labelView;
    private final ImageView iconView;
    private final TextView subLabelView;
    private final ItemType itemType;

    public UserModifyItemView(Context context, ItemType itemType) {
        super(context);
        this.itemType = itemType;
        setBackgroundResource(R.drawable.bg_listview_selector);
        // The vertical orientation puts any divider added by addDivider below the inflated row.
        setOrientation(VERTICAL);
        setClickable(true);
        setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.user_modify_list_item, this, false);

        View container = root.findViewById(R.id.container);
        labelView = (TextView) container.findViewById(R.id.label);

        container.findViewById(R.id.action_more);

        View subContainer = container.findViewById(R.id.sub_container);

        subLabelView = (TextView) subContainer.findViewById(R.id.sub_label);
        iconView = (ImageView) container.findViewById(R.id.icon);

        switch (itemType){
            case SubIcon:
                subLabelView.setVisibility(GONE);
                break;
            case SubLabel:
                iconView.setVisibility(GONE);
                break;
            // Reached by no current enum value; it would hide both extras.
            default:
                subContainer.setVisibility(GONE);
                break;
        }
        addView(root);
    }

    public UserModifyItemView setListener(OnItemClickListener listener){
        this.listener = listener;
        return this;
    }

    public UserModifyItemView setIcon(String iconUrl){
        Context context = getContext();
        // Rounds the icon's corners by 2 dp.
        ImageLoader.loadAdaptiveWithTransforms(iconUrl, iconView,
                new com.bumptech.glide.load.Transformation[]{new CornerRounding(context, DeviceUtils.dpToPx(context, 2), 0)});
        return this;
    }

    public UserModifyItemView setLabel(@android.support.annotation.StringRes int labelResId){
        labelView.setText(labelResId);
        return this;
    }

    public UserModifyItemView setLabel(String label){
        labelView.setText(label);
        return this;
    }

    public UserModifyItemView setSubLabel(String subLabel){
        subLabelView.setText(subLabel);
        return this;
    }

    public UserModifyItemView addDivider(boolean emphasise){
        Context context = getContext();
        View divider = new View(context);
        LinearLayout.LayoutParams params;
        // An emphasised divider is a 10 dp full-width grey band; otherwise it is a 1 px line
        // indented 50 dp from the left.
        if(emphasise){
            divider.setBackgroundResource(R.color.bg_light_gray_color);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(context, 10));
        }else{
            divider.setBackgroundResource(R.color.line_color);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = DeviceUtils.dpToPx(context, 50);
        }

        // Each call adds another divider, so calling it twice stacks two.
        addView(divider, params);
        return this;
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            listener.onItemClick(this);
        }
    }

    /**
     * Same as the constructor, written so setter calls can be chained after it.
     */
    public static UserModifyItemView create(Context context, ItemType itemType){
        return new UserModifyItemView(context, itemType);
    }
}

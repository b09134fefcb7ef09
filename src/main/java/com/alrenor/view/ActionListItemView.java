/*
 * Builds one row of a settings-style list as a vertical LinearLayout that inflates a shared item
 * layout, then hides parts of it according to the ItemStyle given to the constructor. The setters
 * return the view itself, so a row can be built, labelled and given dividers in one chained
 * expression starting from create. Taps on the row, and in the Switch style taps on the switch
 * too, all go through onClick, which updates the switch before calling the item listener. Dividers
 * are added as extra children below the inflated row, in the order addDivider is called.
 */
package com.alrenor.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;

public class ActionListItemView extends LinearLayout implements View.OnClickListener {

    private final RedTipsTextView labelView;
    private final ImageView iconView;
    private final TextView subLabelView;
    private final SwitchButton switchView;
    /**
     * Fixed at construction; onClick reads it to decide whether a row tap should toggle the
     * switch.
     */
    private final ItemStyle style;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ActionListItemView itemView);
    }

    public enum ItemStyle {
        Normal, SubLabel, Switch, Button
    }

    public ActionListItemView(Context context, ItemStyle style) {
        super(context);
        this.style = style;
        setBackgroundResource(R.drawable.bg_listview_selector);
        setOrientation(VERTICAL);
        setClickable(true);
        setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the addView at the end of the constructor makes it
        // the first child and later dividers land below it.
        View rootView = inflater.inflate(R.layout.view_action_list_item, this, false);
        View itemContainer = rootView.findViewById(R.id.container);
        iconView = (ImageView) itemContainer.findViewById(R.id.icon);
        labelView = (RedTipsTextView) itemContainer.findViewById(R.id.label);
        View actionMoreView = itemContainer.findViewById(R.id.action_more);
        View subContainer = itemContainer.findViewById(R.id.sub_container);
        subLabelView = (TextView) subContainer.findViewById(R.id.sub_label);
        switchView = (SwitchButton) subContainer.findViewById(R.id.switch_btn);
        // Each style hides what it does not use: SubLabel hides action_more and the switch, Switch
        // hides action_more and the sub label, Button shows only a centred label in the primary
        // color, and Normal hides the whole sub container.
        switch (style) {
            case SubLabel:
                actionMoreView.setVisibility(View.GONE);
                switchView.setVisibility(View.GONE);
                break;
            case Switch:
                actionMoreView.setVisibility(View.GONE);
                subLabelView.setVisibility(View.GONE);
                // The switch gets this same listener so a direct tap on it also reaches the item
                // listener; onClick does not toggle again when the click comes from the switch
                // itself.
                switchView.setOnClickListener(this);
                break;
            case Button:
                actionMoreView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                subContainer.setVisibility(View.GONE);
                labelView.setTextColor(getResources().getColor(R.color.colorPrimary));
                labelView.setGravity(Gravity.CENTER);
                break;
            default:
                subContainer.setVisibility(View.GONE);
                break;
        }
        addView(rootView);
    }

    public ActionListItemView setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ActionListItemView setIconRes(@DrawableRes int iconRes) {
        iconView.setImageResource(iconRes);
        return this;
    }

    public ActionListItemView setLabelRes(@StringRes int labelRes) {
        labelView.setText(labelRes);
        return this;
    }

    public ActionListItemView setLabel(String label) {
        labelView.setText(label);
        return this;
    }

    /**
     * Shows or hides the label's dot through RedTipsTextView; unlike the other setters it returns
     * nothing and cannot be chained.
     */
    public void setLabelRed(boolean b) {
        labelView.setShowDot(b);
    }


    public ActionListItemView setSubLabel(String label) {
        subLabelView.setText(label);
        return this;
    }

    /**
     * Uses setCheckedImmediately, so the new state is applied without the switch's animation.
     */
    public ActionListItemView setSwitchChecked(boolean checked) {
        switchView.setCheckedImmediately(checked);
        return this;
    }

    /**
     * Appends a full-width divider below everything added so far; -1 is MATCH_PARENT. With
     * useBackground it is a 10dp band in the light grey color, otherwise a 1px line indented 50dp
     * from the left, e.g. on a 360dp-wide row the line covers the right 310dp.
     */
    public ActionListItemView addDivider(boolean useBackground) {
        Context context = getContext();
        View dividerView = new View(context);
        final LinearLayout.LayoutParams params;
        if (useBackground) {
            dividerView.setBackgroundResource(R.color.bg_light_gray_color);
            params = new LayoutParams(-1, DeviceUtils.dpToPx(context, 10.0F));
        } else {
            dividerView.setBackgroundResource(R.color.line_color);
            params = new LayoutParams(-1, 1);
            int dividerMargin = DeviceUtils.dpToPx(context, 50.0F);
            params.leftMargin = dividerMargin;
        }
        addView(dividerView, params);
        return this;
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    @Override
    public void onClick(View v) {
        if (style == ItemStyle.Switch && v != switchView) {
            switchView.toggle();
        }
        if (listener != null) {
            listener.onItemClick(this);
        }
    }

    /**
     * Static factory equal to the constructor, handy as the start of a setter chain.
     */
    public static ActionListItemView create(Context context, ItemStyle style) {
        return new ActionListItemView(context, style);
    }
}

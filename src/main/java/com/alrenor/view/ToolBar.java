/*
 * Builds a header bar from R.layout.toolbar, keeps references to its back, middle and right
 * buttons, right text, action container and status bar holder, and handles their clicks itself.
 * The back button calls back() on NavigationHelper's current entry. The middle button calls
 * onMiddleClick, and the right button and the right text both call onRightClick, on the
 * ActionListener if one is set. Visibility setters use GONE, and most return this so calls can be
 * chained.
 */
package com.alrenor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leimuliya.app.R;

import base.fragment.NavigationHelper;

public class ToolBar extends FrameLayout implements View.OnClickListener {
    private final TextView titleView;
    private final ImageButton btnBack;
    private final ImageButton btnMiddle;
    private final ImageButton btnRight;
    private final TextView rightText;
    private final LinearLayout actionContainer;
    private final View statusBarHolder;
    private ActionListener actionListener;

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every instance takes the fixed id R.id.header_bar, so two toolbars in one tree share it.
        setId(R.id.header_bar);
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar, this);

        // Being clickable makes the bar consume touches on its own area that its children don't
        // handle.
        setClickable(true);
        setFocusableInTouchMode(true);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        btnMiddle = (ImageButton) findViewById(R.id.btn_middle);
        btnRight = (ImageButton) findViewById(R.id.btn_right);
        rightText = (TextView) findViewById(R.id.text_right);
        actionContainer = (LinearLayout) findViewById(R.id.action_container);
        statusBarHolder = findViewById(R.id.status_bar_holder);

        btnBack.setOnClickListener(this);
        btnMiddle.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        rightText.setOnClickListener(this);

        //状态栏颜色修改
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);

        } else {
            statusBarHolder.setBackgroundDrawable(null);
        }

    }

    /**
     * 控制一个view的可视性
     */
    private ToolBar setViewVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public  void setActionVisible(boolean visible) {
        setViewVisible(actionContainer, visible);
    }

    public ToolBar setBackVisible(boolean visible) {
        return setViewVisible(btnBack, visible);
    }

    public ToolBar setMiddleVisible(boolean visible) {
        return setViewVisible(btnMiddle, visible);
    }

    public ToolBar setRightVisible(boolean visible) {
        return setViewVisible(btnRight, visible);
    }

    public ToolBar setRightTextVisible(boolean visible) {
        return setViewVisible(rightText, visible);
    }

    public void setBtnBack(@DrawableRes int res) {
        btnBack.setImageResource(res);
    }

    public void setTitleColorRes(@ColorRes int colorRes) {
        // Resolves the color resource through Resources.getColor(int), then applies it as
        // setTitleColor does.
        setTitleColor(getResources().getColor(colorRes));
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setMiddleButtonImageRes(@DrawableRes int res) {
        btnMiddle.setImageResource(res);
    }

    public void setRightButtonImageRes(@DrawableRes int res) {
        btnRight.setImageResource(res);
    }

    public void addAction(View view) {
        addAction(view, null);
    }

    public void addAction(View view, @android.support.annotation.Nullable LinearLayout.LayoutParams lp) {
        // Without layout params, the view is added at its wrapped size.
        if (null == lp) {
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
        }
        actionContainer.addView(view, lp);
    }

    public void setRightText(@StringRes int textId) {
        rightText.setText(textId);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 设置透明状态
     */
    public void setTransparentBackground() {
        int themeColor = LayoutInflater.from(getContext()).getContext().getResources().getColor(R.color.colorPrimary);
        Drawable colorDrawable = new ColorDrawable(themeColor);
        // Alpha 0 gives a fully transparent background while the drawable keeps the primary color,
        // so raising this drawable's alpha would bring that color back.
        colorDrawable.setAlpha(0);
        setBackgroundDrawable(colorDrawable);
    }

    @Override
    public void onClick(View v) {
        // The back case runs even when no listener is set, and the other cases do nothing without
        // one. The right button and the right text both end in onRightClick, so a listener cannot
        // tell them apart.
        switch (v.getId()) {
            case R.id.btn_back:
                NavigationHelper.getInstance().getCurrent().back();
                break;
            case R.id.btn_middle:
                if (actionListener != null) {

                    actionListener.onMiddleClick();

                }
                break;
            case R.id.btn_right:
                if (actionListener != null) {

                    actionListener.onRightClick();
                }
                break;
            case R.id.text_right:
                if (actionListener != null) {

                    actionListener.onRightClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the middle and right controls; back-button clicks are not reported here.
     */
    public interface ActionListener {
        void onMiddleClick();

        void onRightClick();
    }

}

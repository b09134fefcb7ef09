/*
 * Builds an ok/cancel prompt dialog whose view is inflated in the constructor, so setMessage can
 * be chained before the dialog is shown, and onCreate then installs that prebuilt view. The ok and
 * cancel buttons both route to the same onClick, which passes the dialog and the clicked view to a
 * single listener, so the listener tells the buttons apart by the view. With no listener set,
 * clicks do nothing, and this code never dismisses the dialog itself.
 */
package com.alrenor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.leimuliya.app.R;

/**
 * 提示弹窗
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private TextView messageView;
    private View contentView;
    private OnButtonClickListener buttonListener;

    private View footerView;

    public MessageDialog(Context context) {
        super(context, R.style.common_select_dialog);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.message_dialog, null);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        messageView = (TextView) contentView.findViewById(R.id.message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the view built in the constructor, so any text set through setMessage before
        // showing is already in place.
        setContentView(contentView);
    }

    public MessageDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public MessageDialog setMessage(@StringRes int id) {
        messageView.setText(id);
        return this;
    }

    public MessageDialog setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (buttonListener != null) {
            buttonListener.onButtonClick(this, v);
        }
    }

    // 按钮回调
    public interface OnButtonClickListener {
        void onButtonClick(Dialog dialog, View button);
    }
}

/*
 * Shows a two-button dialog built from the dialog_user_head layout. The change button posts a new
 * Spacer to the EventDispatcher singleton and then closes the dialog, while the cancel button only
 * closes it. The buttons are looked up and given listeners in onCreate, so onClick relies on that
 * having run.
 */
package com.alrenor.fragment.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import base.lib.obus.EventDispatcher;

import com.leimuliya.app.R;
import com.alrenor.data.Spacer;

public class AvatarDialog extends Dialog implements android.view.View.OnClickListener{
    
    /**
     * Kept so onCreate can get the layout inflater service from it.
     */
    private Context context;
    private Button changeButton;
    private Button cancelButton;

    public AvatarDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.dialog_user_head, null);
        
        changeButton = (Button) contentView.findViewById(R.id.btn_change);
        changeButton.setOnClickListener(this);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        
        setContentView(contentView);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == changeButton.getId()){
            Spacer spacer = new Spacer();
            // The dialog does nothing else with the choice; whatever receives Spacer through
            // EventDispatcher acts on it.
            EventDispatcher.getInstance().post(spacer);
            dismiss();
        }else if(id == cancelButton.getId()){
            dismiss();
        }
    }
}

/*
 * Lets the user pick a gender in a dialog and sends the choice to the user-info update endpoint. A
 * click on a row becomes a number (male 1, female 2, the secrecy row 0), calls saveGender and
 * closes the dialog at once. saveGender shows the loading view, stores the number in the gender
 * field and posts a UserProfileData marked with type 4. GenderUpdateCallback then reads that field
 * and hides the loading view.
 */
package com.alrenor.fragment.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import base.lib.net.HttpClient;

import com.leimuliya.app.R;
import com.alrenor.account.model.AvatarUploadResponse;
import com.alrenor.account.model.UserProfileData;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.view.LoadingView;

public class GenderDialog extends Dialog implements android.view.View.OnClickListener{
    
    private Context context;
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private LinearLayout secrecyLayout;

    /**
     * Shared with GenderUpdateCallback, which hides it after the reply.
     */
    LoadingView loadingDialog;
    /**
     * The last value sent, which GenderUpdateCallback copies into the cached profile; the local
     * gender in onClick is a separate variable.
     */
    int gender;

    public GenderDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        loadingDialog = new LoadingView(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.dialog_gender, null);
        
        maleLayout = (LinearLayout) contentView.findViewById(R.id.ll_male);
        maleLayout.setOnClickListener(this);
        femaleLayout = (LinearLayout) contentView.findViewById(R.id.ll_female);
        femaleLayout.setOnClickListener(this);
        secrecyLayout = (LinearLayout) contentView.findViewById(R.id.ll_secrecy);
        secrecyLayout.setOnClickListener(this);
        
        setContentView(contentView);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // -1 means the click came from none of the three rows, so nothing is saved.
        int gender = -1;
        if (id == maleLayout.getId()){
            gender = 1;
        }else if(id == femaleLayout.getId()){
            gender = 2;
        }else if(id == secrecyLayout.getId()){
            gender = 0;
        }
        if (gender != -1)
            saveGender(gender);
        dismiss();
    }
    
    private void saveGender(int num){
        loadingDialog.show();
        UserProfileData userProfileData = new UserProfileData();
        userProfileData.setGender(num);
        gender = num;
        userProfileData.setType(4);
        HttpClient.getInstance().postObject(ApiEndpoint.UPDATE_USER_INFO.getUrl(), userProfileData, AvatarUploadResponse.class, new GenderUpdateCallback(this));
    }
}

/*
 * Fills five text fields of an inflated role-detail layout from a RoleInfo. Every constructor runs
 * initView, so the fields exist before setData can be called, and each setData call rewrites all
 * five fields.
 */
package com.alrenor.fragment.creation.role.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.model.entity.RoleInfo;

public class RoleDetailInfoView extends FrameLayout {

    private TextView nameView;
    private TextView cidView;
    private TextView authorView;
    private TextView genderView;
    private TextView contentView;

    public RoleDetailInfoView(Context context) {
        super(context);
        initView(context);
    }

    public RoleDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoleDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added, so FrameLayout's default layout params apply
        // rather than the root's XML ones.
        View hView = LayoutInflater.from(context).inflate(R.layout.view_role_detail_info, null);

        nameView = (TextView) hView.findViewById(R.id.txt_name);
        cidView = (TextView) hView.findViewById(R.id.txt_cid);
        authorView = (TextView) hView.findViewById(R.id.txt_author);
        genderView = (TextView) hView.findViewById(R.id.txt_gender);
        contentView = (TextView) hView.findViewById(R.id.txt_content);

        this.addView(hView);
    }

    public void setData(RoleInfo info) {
        // A null info leaves the fields showing whatever they held before.
        if (info != null) {
            nameView.setText(info.name);
            cidView.setText(info.cid);
            // Both lines prefix a localized label: a space separates the label from the author's
            // display name, while the gender label is joined to its value by a colon with no
            // space.
            authorView.setText(this.getResources().getString(R.string.role_created) + " " + info.author.getDisplayName());
            genderView.setText(this.getResources().getString(R.string.user_gender) + ":" + info.gender);
            contentView.setText(info.content);
        }
    }
}

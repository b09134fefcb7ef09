/*
 * Sends the selected role when the bottom button is tapped. The tips text is used as the reason,
 * or a fixed default text when the box is empty.
 */
package com.alrenor.fragment.role;

import android.text.TextUtils;
import android.view.View;

import com.alrenor.fragment.role.request.RoleSubmitRequest;

class SubmitClickListener implements View.OnClickListener {
    final RolePartFragment fragment;

    SubmitClickListener(RolePartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String reason = fragment.tipsEdit.getText().toString();
        if (TextUtils.isEmpty(reason)){
            reason = "喜欢这个企划";
        }
        // The role selection is checked before the project id. The request goes out only when both
        // are non-negative, and the fragment receives its result.
        if (fragment.roleId < 0) {
            fragment.showToast("必须选择一个角色");
        } else if (fragment.projectId < 0) {
            fragment.showToast("异常错误");
        } else {
            new RoleSubmitRequest(fragment).submit(fragment.projectId, fragment.roleId, reason);
        }
    }
}

/*
 * Screen where the user writes a reply text to disagree with one message. launch stores the
 * message id in the arguments, and onCreateView reads it back. The toolbar's right action sends
 * the text through RoleMessageRequest with operation 2. On success the fragment posts an IntPair
 * of the id and 2 so MessageFragment can update that row, then calls hideHost. A failure only
 * hides the loading view and shows a toast, so the text stays for another try.
 */
package com.alrenor.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.BaseFragment;
import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.net.HttpException;
import base.lib.obus.EventBus;

import com.leimuliya.app.R;
import com.alrenor.api.ErrorCode;
import com.alrenor.base.MainActivity;
import com.alrenor.data.IntPair;
import com.alrenor.fragment.role.api.ResultResponse;
import com.alrenor.fragment.role.api.RoleMessageRequest;
import com.alrenor.view.ExtendEditText;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

import okhttp3.Call;

public class ReplyFragment extends BaseFragment
        implements
        RoleMessageRequest.RoleMessageCallback, ToolBar.ActionListener {

    private ToolBar toolBar;

    private ExtendEditText contentEditText;

    public static final String KEY_MESSAGE_ID = "BUNDLE_KEY_MESSAGE_ID";

    private int messageId;

    private LoadingView loadingDialog;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater,
                    @Nullable ViewGroup container,
                    @Nullable Bundle savedInstanceState) {
        Bundle extras = getArgumentsBundle();
        if (extras != null) {
            // Defaults to 0 when the key is missing.
            messageId = extras.getInt(KEY_MESSAGE_ID, 0);
        }
        View rootView = inflater.inflate(R.layout.fragment_edit_message_reply, container, false);
        toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolBar.setRightButtonImageRes(R.drawable.user_btn_save);
        toolBar.setTitle(R.string.message_reply_title);
        toolBar.setRightText(R.string.comment_send);
        toolBar.setRightTextVisible(true);
        toolBar.setActionListener(this);
        contentEditText = (ExtendEditText) rootView.findViewById(R.id.message_et_content);
        // Each new view starts with an empty field.
        contentEditText.setText("");
        loadingDialog = new LoadingView(getContext());
        return rootView;
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
        // Taps are ignored while a request is pending; an empty text shows a prompt instead of
        // being sent.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            String content = contentEditText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.enter_reply);
            } else {
                loadingDialog.show();
                // operation 2: disagree with a reply text
                new RoleMessageRequest(this).handleMessageWithContent(messageId, 2, content);
            }
        }
    }

    @Override
    public void onSuccess(ResultResponse response, int flag, int messageId) {
        loadingDialog.hide();
        // A response without result text counts as a failure, and the screen stays open.
        if (response != null && !TextUtils.isEmpty(response.result)) {
            showToast(response.result);
            // Posts the id read from the arguments, not the callback's messageId parameter, with 2
            // as the operation code.
            EventBus.getInstance().post(new IntPair(this.messageId, 2));
            hideHost();
        } else {
            showToast(R.string.toast_fail);
        }
    }

    @Override
    public void onFailure(Call call, Exception e, int flag) {
        Logger.error(e);
        loadingDialog.hide();
        // RoleNotExist gets its own text; every other failure shows the generic one.
        if (HttpException.isCode(e, ErrorCode.RoleNotExist.code)) {
            showToast(R.string.toast_target_role_deleted);
        } else {
            showToast(R.string.toast_fail);
        }
    }

    /**
     * The id is stored as an int under KEY_MESSAGE_ID and read back in onCreateView.
     */
    public static void launch(int messageId) {
        Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE_ID, messageId);
        NavigationHelper.getInstance().getNavigator().showFragment(ReplyFragment.class.getName(), args);
    }
}

/*
 * Lets the user type feedback and a contact, checks them when the toolbar's right action is
 * tapped, and posts both to the feedback endpoint with this fragment as the String response
 * callback. A per-day counter and the time of the last success are kept in preferences under
 * KEY_FEEDBACK_TIMES and KEY_FEEDBACK_LAST_DATE. canSendFeedback reads them before a request, and
 * onResponse rewrites them after a success. The loading view acts as the busy flag: it is shown
 * when the request starts and hidden by onFailure, or by FeedbackSuccessRunnable after a success.
 */
package com.alrenor.fragment.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.BaseFragment;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.base.MainActivity;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.view.IndicateLimitEditText;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Feedback form that posts content and contact text; canSendFeedback blocks sending once five submissions
 * are recorded for the current day.
 */
public class FeedbackFragment extends BaseFragment implements ResponseCallback<String>, ToolBar.ActionListener {

    private ToolBar toolBar;
    private IndicateLimitEditText contentEdit;
    private IndicateLimitEditText contactsEdit;
    /**
     * Package-private so FeedbackSuccessRunnable can hide it once a send succeeds.
     */
    LoadingView loadingDialog;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        toolBar = (ToolBar) rootView.findViewById(R.id.header_bar);
        toolBar.setTitle(R.string.profile_feedback);
        toolBar.setRightTextVisible(true).setRightText(R.string.action_submit);
        toolBar.setActionListener(this);

        contentEdit = (IndicateLimitEditText) rootView.findViewById(R.id.feedback_content);
        // Content is capped at 5000 characters and the contact at 100; the contact field shows no
        // counter.
        contentEdit.setLimit(5000);
        contactsEdit = (IndicateLimitEditText) rootView.findViewById(R.id.feedback_contacts);
        contactsEdit.setLimit(100);
        contactsEdit.setShowCounter(false);

        loadingDialog = new LoadingView(inflater.getContext());
        return rootView;
    }

    @Override
    public void onMiddleClick() {
    }

    @Override
    public void onRightClick() {
        DeviceUtils.hideKeyboardForActivity(getActivity());
        // The loading view shows while a request is pending, so a repeated tap does nothing and no
        // second request is posted.
        if (!loadingDialog.isShowing()) {
            String content = contentEdit.getText().toString().trim();
            String contacts = contactsEdit.getText().toString().trim();
            // Measured after trimming, so "  too short  " counts as 9 characters and is rejected.
            // The user is returned to the content field with the keyboard open.
            if (content.length() < 15) {
                showToast(R.string.profile_feedback_content_toast);
                contentEdit.requestFocus();
                DeviceUtils.showKeyboard(contentEdit);
            } else {
                // When canSendFeedback refuses, it shows its own toast, so nothing more is done
                // here.
                if (canSendFeedback()) {
                    loadingDialog.show();
                    Map<String, Object> params = new HashMap<>();
                    params.put("contact", contacts);
                    params.put("content", content);
                    HttpClient.getInstance().postMap(ApiEndpoint.SUBMIT_FEEDBACK.getUrl(),
                            params, String.class, this);
                }
            }
        }
    }

    /**
     * Returns false, after a toast, when a stored time exists, lies in the current year, is not on
     * an earlier day, and the count has reached 5. For example, count 5 saved today is blocked;
     * count 5 saved yesterday gives offset 1 and is allowed; count 4 saved today is allowed.
     */
    private boolean canSendFeedback() {
        boolean allowed = true;
        Context context = getContext();
        int times = PreferenceHelper.getInt(context, "KEY_FEEDBACK_TIMES");
        long date = PreferenceHelper.getLong(context, "KEY_FEEDBACK_LAST_DATE");
        Calendar now = Calendar.getInstance();
        // A stored time of 0 or less means no submission was recorded, so sending is allowed.
        if (date > 0) {
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(date);
            // the daily limit only applies to submissions made on the same day of the same year
            boolean sameYear = now.get(Calendar.YEAR) == last.get(Calendar.YEAR);
            // Positive when the last submission was on an earlier day of the year, 0 for today.
            int offset = now.get(Calendar.DAY_OF_YEAR) - last.get(Calendar.DAY_OF_YEAR);
            if (sameYear && offset <= 0) {
                if (times >= 5) {
                    allowed = false;
                    showToast(R.string.profile_feedback_times_limit);
                }
            }
        }
        return allowed;
    }

    /**
     * Also called from onResponse with a null exception when the body does not report success.
     * Hiding the loading view lets the user submit again.
     */
    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        loadingDialog.hide();
        showToast(R.string.comment_send_fail);
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull String body) {
        // Success means the body text contains "true" anywhere.
        if (body.contains("true")) {
            Context context = getContext();
            int times = PreferenceHelper.getInt(context, "KEY_FEEDBACK_TIMES");
            // A count of 5 or more, or one from an earlier day, restarts, so the next stored value
            // is 1; e.g. 2 from yesterday becomes 1.
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(PreferenceHelper.getLong(context, "KEY_FEEDBACK_LAST_DATE"));
            if (times >= 5 || last.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                    || last.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
                times = 0;
            }
            SharedPreferences.Editor editor = PreferenceHelper.getEditor(context);
            // The pre-increment stores the count including this send, e.g. 3 earlier today becomes
            // 4. The current time is stamped so canSendFeedback treats it as today.
            editor.putInt("KEY_FEEDBACK_TIMES", ++times);
            editor.putLong("KEY_FEEDBACK_LAST_DATE", System.currentTimeMillis());
            editor.apply();

            // Runs 500 ms later through the loading view; the runnable hides it, shows the success
            // toast and goes back.
            loadingDialog.postDelayed(new FeedbackSuccessRunnable(this), 500);
        } else {
            onFailure(call, null);
        }
    }
}

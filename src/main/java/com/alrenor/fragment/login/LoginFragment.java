/*
 * Runs the login screen, with a phone-plus-SMS-code form, an account-plus-password form and QQ or
 * Weibo authorization. Clicks and text watchers pass checked input to the captcha, SMS-code and
 * login presenters, and those presenters answer through the callback methods here. When the server
 * asks for verification, a captcha overlay opens, and submitting it repeats the request for the
 * active form. lastSmsSentTime and smsButton, shared with CountdownTask, drive a resend countdown.
 * The input container's bottom margin is animated to keep the active form above the keyboard.
 */
package com.alrenor.fragment.login;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import base.fragment.BaseFragment;
import base.lib.util.DeviceUtils;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.model.CaptchaResponse;
import com.alrenor.account.model.CarrierSmsRequest;
import com.alrenor.account.model.LoginResponse;
import com.alrenor.account.presenter.CaptchaPresenter;
import com.alrenor.account.presenter.CaptchaView2;
import com.alrenor.account.presenter.LoginCallback;
import com.alrenor.account.presenter.LoginPresenter;
import com.alrenor.account.presenter.SmsCodeCallback;
import com.alrenor.account.presenter.SmsCodePresenter;
import com.alrenor.account.presenter.ThirdPartyLoginPresenter;
import com.alrenor.base.MainActivity;
import com.alrenor.common.DeepLinkRouter;
import com.alrenor.share.ShareAuth;
import com.alrenor.stat.StatTracker;
import com.alrenor.view.CaptchaView;
import com.alrenor.view.KeyboardObserverFrameLayout;
import com.alrenor.view.LoadingView;
import com.alrenor.view.ToolBar;

public class LoginFragment extends BaseFragment implements CaptchaView2, LoginCallback, SmsCodeCallback, ThirdPartyLoginPresenter.ThirdPartyView, CaptchaView.CaptchaListener, KeyboardObserverFrameLayout.OnKeyboardChangedListener {

    /**
     * Minimum lengths checked with <, so longer input passes. A 10-character phone number is
     * rejected and a 12-character one is accepted; the SMS code needs at least 4 characters.
     */
    private static final int PHONE_LENGTH = 11;
    private static final int CODE_LENGTH = 4;
    /**
     * Seconds after lastSmsSentTime before another code may be requested; CountdownTask measures
     * the same window with its own literal 60.
     */
    private static final int RESEND_INTERVAL_SECONDS = 60;

    private View phoneTabView;
    private View ucTabView;
    private CaptchaView captchaView;
    private View captchaBackground;
    private View loginInputContainer;
    private View mobileContainer;
    private View ucContainer;
    private View mobileClearButton;
    View ucClearButton;
    View ucPasswordClearButton;
    private View declareButton;

    EditText mobileEdit;
    EditText ucAccountEdit;
    EditText ucPasswordEdit;
    EditText smsCodeEdit;
    TextView smsButton;

    /**
     * Captcha id and answer, set in this class only by showCaptcha and onSubmit. They go with both
     * SMS-code requests and password logins and are not cleared, so later requests reuse the last
     * pair.
     */
    public String captchaId, captchaCode;
    /**
     * Set by onSmsCodeSent; until then loginWithSmsCode does nothing.
     */
    boolean smsSent;
    LoadingView loadingDialog;
    /**
     * Epoch seconds of the last successful send; the initial 0 makes the countdown count as
     * already over.
     */
    long lastSmsSentTime;
    private CaptchaPresenter captchaPresenter;
    private SmsCodePresenter smsCodePresenter;
    private LoginPresenter loginPresenter;
    /**
     * A single instance, so removeCallbacks in onDestroyView matches every pending post of it.
     */
    Runnable countdownTask = new CountdownTask(this);
    /**
     * Starts null so the first setLoginType call in onCreateView is not skipped by its same-type
     * check.
     */
    private LoginType loginType = null;

    @Override
    public Class getActivityClass() {
        return MainActivity.class;
    }

    @Override
    public boolean shouldReplaceSameType() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each presenter is given this fragment as the view it reports results to.
        initPresenters();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops CountdownTask from reposting itself on the destroyed view.
        smsButton.removeCallbacks(countdownTask);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, null);
        // The root view uses the shared click handler, whose frame_login case hides the keyboard.
        v.setOnClickListener(this);
        ToolBar toolBar = (ToolBar) v.findViewById(R.id.header_bar);
        toolBar.setBtnBack(R.drawable.navigation_button_back_white);

        loginInputContainer = v.findViewById(R.id.login_input_container);
        KeyboardObserverFrameLayout kofl = (KeyboardObserverFrameLayout) v.findViewById(R.id.layout_detect_im);
        kofl.setOnKeyboardChangedListener(this);

        captchaBackground = v.findViewById(R.id.captcha_bk);
        captchaView = (CaptchaView) v.findViewById(R.id.account_captcha);
        captchaView.setCaptchaListener(this);

        mobileContainer = v.findViewById(R.id.mobile_container);
        ucContainer = v.findViewById(R.id.uc_container);
        mobileClearButton = v.findViewById(R.id.btn_mobile_clear);
        ucClearButton = v.findViewById(R.id.btn_uc_clear);
        ucPasswordClearButton = v.findViewById(R.id.btn_uc_password_clear);

        mobileEdit = (EditText) v.findViewById(R.id.edit_account_mobile);
        // Each edit refreshes the SMS button's label and enabled state and the clear button.
        mobileEdit.addTextChangedListener(new PhoneTextWatcher());

        smsCodeEdit = (EditText) v.findViewById(R.id.edit_account_mobile_code);
        smsCodeEdit.addTextChangedListener(new SmsCodeTextWatcher(this));

        ucAccountEdit = (EditText) v.findViewById(R.id.edit_account_uc);
        ucAccountEdit.addTextChangedListener(new UcAccountTextWatcher(this));

        ucPasswordEdit = (EditText) v.findViewById(R.id.edit_account_uc_password);
        ucPasswordEdit.addTextChangedListener(new UcPasswordTextWatcher(this));

        mobileClearButton.setOnClickListener(this);
        ucClearButton.setOnClickListener(this);
        ucPasswordClearButton.setOnClickListener(this);

        smsButton = (TextView) v.findViewById(R.id.account_btn_get_sms_code);
        smsButton.setOnClickListener(this);
        // Runs CountdownTask once after layout. With lastSmsSentTime still 0 it does not repost
        // itself and only calls refreshSmsButton, which sets the first label and leaves the empty
        // field's button disabled.
        smsButton.post(countdownTask);

        TextView declareText = (TextView) v.findViewById(R.id.tv_declare);
        declareText.setText(String.format(getContext().getString(R.string.account_register_words), getContext().getString(R.string.app_name)));
        declareText.setOnClickListener(this);

        v.findViewById(R.id.btn_login).setOnClickListener(this);

        declareButton = v.findViewById(R.id.btn_declare);
        // Agreement starts selected; isDeclareAgreed treats this selected state as consent.
        declareButton.setSelected(true);
        declareButton.setOnClickListener(this);

        v.findViewById(R.id.btn_look).setOnClickListener(this);
        phoneTabView = v.findViewById(R.id.btn_login_phone);
        phoneTabView.setOnClickListener(this);
        ucTabView = v.findViewById(R.id.btn_login_uc);
        ucTabView.setOnClickListener(this);

        v.findViewById(R.id.btn_login_qq).setOnClickListener(this);
        v.findViewById(R.id.btn_login_weibo).setOnClickListener(this);

        loadingDialog = new LoadingView(getContext());
        // The phone form is shown first.
        setLoginType(LoginType.phone);

        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.frame_login:
                DeviceUtils.hideKeyboardForActivity(getActivity());
                break;

            case R.id.btn_declare:
                declareButton.setSelected(!declareButton.isSelected());
                break;

            case R.id.tv_declare:
                DeepLinkRouter.handleUrl(getResources().getString(R.string.login_protocol_url));
                break;

            case R.id.btn_look:
                getNavigator().goBack();
                break;

            case R.id.btn_login_phone:
                setLoginType(LoginType.phone);
                break;

            case R.id.btn_login_uc:
                setLoginType(LoginType.userPass);
                break;

            case R.id.btn_mobile_clear:
                mobileEdit.setText("");
                break;

            case R.id.btn_uc_clear:
                ucAccountEdit.setText("");
                break;

            case R.id.btn_uc_password_clear:
                ucPasswordEdit.setText("");
                break;

            case R.id.btn_login:
                // The phone form uses SMS-code login; any other type uses password login.
                if (loginType == LoginType.phone) {
                    loginWithSmsCode(mobileEdit.getText().toString(), smsCodeEdit.getText().toString());
                } else {
                    loginWithPassword();
                }
                break;

            case R.id.account_btn_get_sms_code:
                // Sending a code, QQ and Weibo all require the agreement first; the event name
                // strings are passed to StatTracker unchanged.
                if (isDeclareAgreed()) {
                    sendSmsCode(mobileEdit.getText().toString());
                    StatTracker.getInstance().track("btn_shortmessagecode", "lmlydly_dxyzm");
                }
                break;

            case R.id.btn_login_qq:
                if (isDeclareAgreed()) {
                    // The result comes back on QqLoginCallback or WeiboLoginCallback, which start
                    // a third-party login that reports to this fragment.
                    ShareAuth.getInstance().authorize(getActivity(), ShareAuth.Platform.QQ, new QqLoginCallback(this));
                }
                break;

            case R.id.btn_login_weibo:
                if (isDeclareAgreed()) {
                    ShareAuth.getInstance().authorize(getActivity(), ShareAuth.Platform.WeiBo, new WeiboLoginCallback(this));
                }
                break;
        }
    }

    /**
     * Acts only after a code was sent. It rejects a phone number under 11 characters or a code
     * under 4, toasting and focusing the bad field, before it shows the loading view and calls the
     * presenter.
     */
    private void loginWithSmsCode(String phoneNumber, String code) {

        if (smsSent) {
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < PHONE_LENGTH) {
                showToast(R.string.login_wrong_phone);
                mobileEdit.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(code) || code.length() < CODE_LENGTH) {
                showToast(R.string.login_wrong_sms_code);
                smsCodeEdit.requestFocus();
                return;
            }

            loadingDialog.show();
            loginPresenter.loginWithSmsCode(phoneNumber, code);
        }
    }

    /**
     * Checks the account, then the password, stopping at the first blank one, then requires the
     * agreement before sending both with the stored captcha pair. onSubmit calls it again after a
     * captcha answer.
     */
    private void loginWithPassword() {
        String account = ucAccountEdit.getText().toString();
        String key = ucPasswordEdit.getText().toString();

        if (TextUtils.isEmpty(account)) {
            showToast(R.string.login_uc_null);
            ucAccountEdit.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(key)) {
            showToast(R.string.login_key_null);
            ucPasswordEdit.requestFocus();
            return;
        }

        if (isDeclareAgreed()) {
            loadingDialog.show();
            loginPresenter.loginWithUcPassword(account, key, captchaId, captchaCode);
        }
    }

    /**
     * Shows the agreement prompt and returns false when the button is not selected.
     */
    private boolean isDeclareAgreed() {
        if (!declareButton.isSelected()) {
            showToast(R.string.login_declare);
            return false;
        }

        return true;
    }

    private void initPresenters() {
        captchaPresenter = new CaptchaPresenter();
        captchaPresenter.setView(this);
        smsCodePresenter = new SmsCodePresenter();
        smsCodePresenter.setView(this);
        loginPresenter = new LoginPresenter(this);
    }

    /**
     * Stores the id so the next request can pair it with the user's answer.
     */
    private void showCaptcha(String captchaId, String url) {
        this.captchaId = captchaId;
        captchaView.setCaptchaImage(url);
    }

    /**
     * Ignores numbers under 11 characters without a toast. Otherwise the current captchaCode and
     * captchaId go with the request; they are null until showCaptcha and onSubmit have set them.
     */
    private void sendSmsCode(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo) || phoneNo.length() < PHONE_LENGTH) {
            return;
        }

        loadingDialog.show();
        smsCodePresenter.sendSmsCode(phoneNo, captchaCode, captchaId);
    }

    /**
     * The result arrives in onCaptchaLoaded, which hides the loading view again.
     */
    private void requestCaptcha() {
        loadingDialog.show();
        captchaPresenter.loadCaptcha();
    }

    /**
     * This and the error callbacks below each hide the loading view opened for the request, then
     * show a toast. Some also move focus back to the field to correct.
     */
    @Override
    public void onRetryableError() {
        loadingDialog.hide();
        showToast(R.string.login_error_param);
    }

    @Override
    public void onGenericError() {
        loadingDialog.hide();
        showToast(R.string.login_net_busy);
    }

    @Override
    public void onRateLimited() {
        loadingDialog.hide();
        showToast(R.string.login_illegal);
    }

    @Override
    public void onSmsCodeSent(CarrierSmsRequest carrierSmsRequest) {
        loadingDialog.hide();

        smsSent = true;
        // Start of the resend window, in whole seconds to match the comparisons in
        // refreshSmsButton and CountdownTask.
        lastSmsSentTime = System.currentTimeMillis() / 1000;
        // Restarts the once-a-second ticking, which stopped when the previous window ran out.
        smsButton.post(countdownTask);

        smsCodeEdit.requestFocus();
        DeviceUtils.showKeyboard(smsCodeEdit);
    }

    @Override
    public void onLoginNeedVerify(CarrierSmsRequest carrierSmsRequest) {
        loadingDialog.hide();
        showToast(R.string.login_captcha_needed);

        // Opens the captcha overlay. Without a request object, showCaptcha is not called and
        // captchaId keeps its old value.
        captchaBackground.setVisibility(View.VISIBLE);
        captchaView.focusInput();

        if (carrierSmsRequest != null) {
            showCaptcha(carrierSmsRequest.getCaptchaId(), carrierSmsRequest.getCaptchaImage());
        }
    }

    @Override
    public void onCode20() {
        loadingDialog.hide();
        showToast(R.string.login_send_too_many);
    }

    @Override
    public void onCode30() {
        loadingDialog.hide();
        showToast(R.string.login_account_locked);
    }

    public void onCode1032() {
        loadingDialog.hide();
        showToast(R.string.login_account_freeze);
    }

    @Override
    public void onCode117() {
        loadingDialog.hide();
        showToast(R.string.login_send_msg_error);
    }

    @Override
    public void onCode191() {
        loadingDialog.hide();
        showToast(R.string.login_account_error);
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        loadingDialog.hide();
        DeviceUtils.hideKeyboardForActivity(getActivity());
        showToast(R.string.login_succeed);
        // AccountManager gets the response before hideHost and the optional profile screen.
        AccountManager.getInstance().onLoginSuccess(loginResponse);
        hideHost();
        //新用户
        if (1 == loginResponse.getIsNewAccount()) {
            // A new account (isNewAccount equal to 1) goes on to UserInfoFragment with
            // bundle_key_is_new_account set to true.
            Bundle bundle = new Bundle();
            bundle.putBoolean("bundle_key_is_new_account", true);
            getNavigator().startFragment(UserInfoFragment.class.getName(), bundle);
        }
        StatTracker.getInstance().track("signupsuccess", "lmly_all");
    }

    public void onCode302() {
        loadingDialog.hide();
        showToast(R.string.login_account_locked);
    }

    @Override
    public void onCode103() {
        loadingDialog.hide();
        showToast(R.string.login_account_freeze);
    }

    @Override
    public void onCode158() {
        loadingDialog.hide();
        showToast(R.string.login_account_third_party_auth_expire);
    }

    @Override
    public void onCode136() {
        loadingDialog.hide();
        showToast(R.string.login_resend_sms_code);
    }

    @Override
    public void onCode137() {
        loadingDialog.hide();
        showToast(R.string.login_wrong_sms_code);

        smsCodeEdit.requestFocus();
    }

    @Override
    public void onCode101() {
        loadingDialog.hide();
        showToast(R.string.login_wrong_user);

        ucPasswordEdit.requestFocus();
    }

    @Override
    public void onCode105() {
        loadingDialog.hide();
        showToast(R.string.login_error_pwd_length);

        ucPasswordEdit.requestFocus();
    }

    @Override
    public void onCaptchaLoaded(CaptchaResponse captchaResponse) {
        loadingDialog.hide();
        // Also reached from the overlay's refresh via requestCaptcha; the new id replaces the old
        // one.
        showCaptcha(captchaResponse.getCaptchaId(), captchaResponse.getCaptchaImage());
    }

    @Override
    public void onRefresh() {
        requestCaptcha();
    }

    @Override
    public void onSubmit(String captchaCode) {
        // The stored answer, together with captchaId from showCaptcha, is then sent by whichever
        // action is repeated below for the active form.
        this.captchaCode = captchaCode;

        captchaBackground.setVisibility(View.GONE);
        switch (loginType) {
            case phone:
                sendSmsCode(mobileEdit.getText().toString());
                break;

            case userPass:
                loginWithPassword();
                break;
        }
    }

    @Override
    public void onCancel() {
        captchaBackground.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHeightChanged(int height) {

        // The visible form's bottom edge is what has to clear the keyboard.
        View v = currentTabView();
        if (v == null) {
            return;
        }

        View containerView = loginInputContainer;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        if (params == null) {
            return;
        }

        // Lift the input container so the active form stays above the keyboard
        int margin = 0;
        if (height > 0) {
            // Keyboard height minus the room already below the form, plus 10 dp. Example: keyboard
            // 800 px, container 1200 px high, form bottom at 900 gives room 300 and margin 800 −
            // 300 + 30 = 530 at a density of 3. A hidden keyboard (height 0) leaves the margin at
            // 0.
            margin = height - (containerView.getHeight() - v.getBottom()) + DeviceUtils.dpToPx(getContext(), 10.0F);
        }

        // If there is more room below the form than the keyboard's height, the sum is negative; a
        // negative margin is clamped to 0.
        if (margin < 0) {
            margin = 0;
        }

        // Starts from the current margin, which MarginAnimatorListener writes on every frame, and
        // eases into the target over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, margin);
        animator.setDuration(200L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new MarginAnimatorListener(this, params, containerView));
        animator.start();
    }

    private View currentTabView() {
        switch (loginType) {
            case phone:
                return mobileContainer;

            case userPass:
                return ucContainer;
        }

        return null;
    }

    enum LoginType {
        userPass, phone
    }

    /**
     * Refreshes the SMS button after every edit of the phone field.
     */
    class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSmsButton();
        }
    }

    /**
     * Called after each phone edit and once a second by CountdownTask. It shows the clear button
     * for non-empty input and sets the label to either the plain text or the seconds left. The
     * button is enabled only for at least 11 characters once the window is over.
     */
    final void refreshSmsButton() {

        // Skips all work when the fragment is not attached, since getContext is used below.
        if (!isAdded()) {
            return;
        }

        String phoneNo = mobileEdit.getText().toString();
        int len = phoneNo.length();

        mobileClearButton.setVisibility(len > 0 ? View.VISIBLE : View.GONE);

        long now = System.currentTimeMillis() / 1000;
        if (lastSmsSentTime + RESEND_INTERVAL_SECONDS <= now) {
            smsButton.setText(R.string.login_get_sms_code);

        } else if (lastSmsSentTime + RESEND_INTERVAL_SECONDS > now) {
            // Example: sent at 1000 and now 1042, so 60 − 42 leaves 18 seconds.
            long secondsLeft = RESEND_INTERVAL_SECONDS - (now - lastSmsSentTime);
            String buttonText = String.format(getContext().getString(R.string.login_resend_time), secondsLeft);
            smsButton.setText(buttonText);
        }

        // Example: 11 characters with the send at 1000 enables the button at now 1060 (1060 ≤
        // 1060), but not yet at 1059.
        if (len >= PHONE_LENGTH && lastSmsSentTime + RESEND_INTERVAL_SECONDS <= now) {
            smsButton.setEnabled(true);
        } else {
            smsButton.setEnabled(false);
        }
    }

    private void setLoginType(LoginType loginType) {
        // A tap on the tab already shown changes nothing, so focus and backgrounds stay as they
        // are.
        if (this.loginType == loginType) {
            return;
        }

        this.loginType = loginType;

        switch (loginType) {
            case phone:
                phoneTabView.setBackgroundResource(R.drawable.login_icon_phone_sel);
                ucTabView.setBackgroundResource(R.drawable.login_icon_uc);
                mobileContainer.setVisibility(View.VISIBLE);
                ucContainer.setVisibility(View.GONE);
                mobileEdit.requestFocus();
                break;

            case userPass:
                ucTabView.setBackgroundResource(R.drawable.login_icon_uc_sel);
                phoneTabView.setBackgroundResource(R.drawable.login_icon_phone);
                mobileContainer.setVisibility(View.GONE);
                ucContainer.setVisibility(View.VISIBLE);
                ucAccountEdit.requestFocus();
                break;
        }
    }
}

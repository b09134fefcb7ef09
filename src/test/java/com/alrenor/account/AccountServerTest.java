/*
 * Runs the account presenters end to end against a LocalServer that each test starts anew. setUp
 * points both host preferences at that server and logs out, so every test begins signed out. Small
 * callback views record which callback fired as a short string, and await pumps the main looper
 * until that string or the account state changes. A code must be sent with sendSmsCode before
 * login can use it. The second test calls endSessions so that the next profile request is answered
 * as not logged in.
 */
package com.alrenor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alrenor.account.model.CarrierSmsRequest;
import com.alrenor.account.model.LoginResponse;
import com.alrenor.account.presenter.LoginCallback;
import com.alrenor.account.presenter.LoginPresenter;
import com.alrenor.account.presenter.SmsCodeCallback;
import com.alrenor.account.presenter.SmsCodePresenter;
import com.alrenor.account.presenter.UserInfoPresenter;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.settings.AppKeys;
import com.alrenor.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;


/**
 * The account layer against the local server (stubs/server), on the app's own Application, which
 * sets up both HTTP clients with their interceptors.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    private static final String PHONE = "13912345678";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Written with commit, which writes synchronously, so the hosts are stored before any
        // request is made; both keys are set so that requests through either client reach the same
        // server.
        PreferenceHelper.putStringCommit(context, AppKeys.testHostKey, server.url());
        PreferenceHelper.putStringCommit(context, AppKeys.accountHostKey, server.url());
        // AccountManager is a shared instance, so logging out here drops any login left over from
        // an earlier test.
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsCodeLoginNeedsTheCodeSent() throws Exception {
        sendSmsCode(PHONE);
        // Not the code the server sent, so the presenter reports 137 and login stays null.
        LoginView view = login(PHONE, "000000x");
        assertEquals("137", view.result);
        assertNull(view.login);

        // lastSmsCode returns the code the server holds for this phone; the login makes a new
        // account, so getIsNewAccount is 1.
        view = login(PHONE, server.lastSmsCode(PHONE));
        assertNotNull(view.login);
        assertTrue(view.login.getUcid() != 0);
        assertEquals(1, view.login.getIsNewAccount());
        // After a successful login the server no longer holds the code, so one code serves one
        // login.
        assertNull(server.lastSmsCode(PHONE));
    }

    @Test
    public void notLoginReplyLogsOut() throws Exception {
        sendSmsCode(PHONE);
        final LoginView view = login(PHONE, server.lastSmsCode(PHONE));
        // Storing the login starts a profile load whose reply comes later, hence the wait for the
        // uid to match the ucid.
        AccountManager.getInstance().onLoginSuccess(view.login);
        await(() -> AccountManager.getInstance().getUserProfile().getUid() == view.login.getUcid());

        // The server drops its sessions, so the ticket that loadUserInfo sends is no longer known
        // and the reply leads the account manager to log out.
        server.endSessions();
        new UserInfoPresenter().loadUserInfo();
        await(() -> !AccountManager.getInstance().isLoggedIn());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    private void sendSmsCode(String phone) throws Exception {
        final SmsView sms = new SmsView();
        SmsCodePresenter smsPresenter = new SmsCodePresenter();
        smsPresenter.setView(sms);
        smsPresenter.sendSmsCode(phone, null, null);
        await(() -> sms.result != null);
        assertEquals("sent", sms.result);
    }

    private LoginView login(String phone, String code) throws Exception {
        final LoginView view = new LoginView();
        new LoginPresenter(view).loginWithSmsCode(phone, code);
        await(() -> view.result != null);
        return view;
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; once it passes, the assertion fails with "timed out" instead of
        // looping for ever.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first sleep, so a condition that already holds
        // returns at once.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Presenter results are delivered through the main looper, which Robolectric only runs
            // when told to, so each pass runs whatever the OkHttp threads have posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each callback sets result to its own short string, named after its code, so a test can
     * assert which path the presenter took.
     */
    private static class SmsView implements SmsCodeCallback {
        String result;

        @Override public void onLoginNeedVerify(CarrierSmsRequest request) { result = "12/13"; }
        @Override public void onSmsCodeSent(CarrierSmsRequest request) { result = "sent"; }
        @Override public void onCode20() { result = "20"; }
        @Override public void onCode30() { result = "30"; }
        @Override public void onCode103() { result = "103"; }
        @Override public void onCode117() { result = "117"; }
        @Override public void onCode191() { result = "191"; }
        @Override public void onRetryableError() { result = "10"; }
        @Override public void onGenericError() { result = "generic"; }
        @Override public void onRateLimited() { result = "177"; }
    }

    /**
     * login is set only by onLoginSuccess, so a result other than "ok" always comes with a null
     * login.
     */
    private static class LoginView implements LoginCallback {
        String result;
        LoginResponse login;

        @Override public void onLoginSuccess(LoginResponse loginResponse) { login = loginResponse; result = "ok"; }
        @Override public void onLoginNeedVerify(CarrierSmsRequest request) { result = "12/13"; }
        @Override public void onCode136() { result = "136"; }
        @Override public void onCode137() { result = "137"; }
        @Override public void onCode30() { result = "30"; }
        @Override public void onCode103() { result = "103"; }
        @Override public void onCode101() { result = "101"; }
        @Override public void onCode105() { result = "105"; }
        @Override public void onRetryableError() { result = "10"; }
        @Override public void onGenericError() { result = "generic"; }
        @Override public void onRateLimited() { result = "177"; }
    }
}

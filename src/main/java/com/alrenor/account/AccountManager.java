/*
 * Lazily created singleton that holds the login data and profile in memory and mirrors both into
 * preferences as Gson JSON. Login saves the response, posts a login NameHolder on the shared bus
 * and then loads the profile. Logout clears memory and preferences and posts a logout NameHolder.
 * clearCache reads both values back from preferences and starts the config and profile requests
 * again. Profile updates announce themselves with a Placeholder event.
 */
package com.alrenor.account;

import android.content.Context;
import android.text.TextUtils;

import base.fragment.NavigationHelper;
import base.lib.logging.Logger;
import base.lib.obus.EventBus;

import com.alrenor.account.model.LoginResponse;
import com.alrenor.account.model.UserProfile;
import com.alrenor.account.presenter.ConfigPresenter;
import com.alrenor.account.presenter.ServiceTicketLogin;
import com.alrenor.account.presenter.UserInfoPresenter;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.data.NameHolder;
import com.alrenor.data.Placeholder;
import com.google.gson.Gson;

/**
 * The account state: the login data (an empty one while logged out, never null) and the cached
 * profile of the user, both kept in the preferences.
 */
public class AccountManager {

    /**
     * Both events share the NameHolder type, so one subscriber method that takes NameHolder
     * receives login and logout alike.
     */
    public static final String EVENT_LOGIN = "event_login";
    public static final String EVENT_LOGOUT = "event_logout";

    /**
     * Preference keys for the two JSON copies; logout writes null to both.
     */
    private static final String KEY_LOGIN_DATA = "KEY_ACCOUNT_LOGIN_DATA";
    private static final String KEY_USER_PROFILE = "KEY_ACCOUNT_USER_PROFILE";
    /** action sent with the service ticket to renew the session */
    private static final int ACTION_RENEW_SESSION = 1;
    /**
     * Passed to the navigator as a plain string, so this class has no compile-time link to the
     * login screen.
     */
    private static final String LOGIN_FRAGMENT = "com.alrenor.fragment.login.LoginFragment";

    /**
     * Set on the first getInstance call; synchronized means concurrent first calls still create
     * only one instance.
     */
    private static AccountManager instance;

    /** si of the account server config, sent with every request */
    public String pendingTag;

    /**
     * Starts empty rather than null, so isLoggedIn and getLoginData work before any login or
     * reload.
     */
    private LoginResponse loginData = new LoginResponse();
    private UserProfile userProfile;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private AccountManager() {
    }

    /**
     * Uses the application instance, so nothing here needs a context from the caller.
     */
    private static Context context() {
        return AlreNorApplication.getInstance2();
    }

    public boolean isLoggedIn() {
        // Only the ucid is checked: any saved response with a non-zero ucid counts as logged in,
        // whatever its ticket.
        return loginData.getUcid() != 0;
    }

    public LoginResponse getLoginData() {
        return loginData;
    }

    /**
     * The cached profile; an empty one while logged out or before the first load.
     */
    public UserProfile getUserProfile() {
        // Created on demand and kept, so repeated calls return the same object until logout or
        // clearCache sets the field back to null.
        if (userProfile == null) {
            userProfile = new UserProfile();
        }
        return userProfile;
    }

    /**
     * Saves first, so login subscribers already see isLoggedIn true. A null response is not saved,
     * but the event is still posted and startSession then does nothing.
     */
    public void onLoginSuccess(LoginResponse response) {
        saveLoginResponse(response);
        EventBus.getDefault().post(new NameHolder(EVENT_LOGIN));
        startSession();
    }

    public void saveLoginResponse(LoginResponse response) {
        if (response == null) {
            return;
        }
        loginData = response;
        // Memory and preferences now hold the same response, which clearCache reads back later.
        PreferenceHelper.putStringCommit(context(), KEY_LOGIN_DATA, new Gson().toJson(response));
    }

    public void onProfileUpdated(UserProfile profile) {
        userProfile = profile;
        // A null profile is stored too; getUserProfile then replaces it with an empty one.
        PreferenceHelper.putStringCommit(context(), KEY_USER_PROFILE, new Gson().toJson(profile));
        // Posted after saving, so a subscriber that reads getUserProfile sees the new profile.
        EventBus.getDefault().post(new Placeholder());
    }

    /**
     * Loads the profile of the logged-in user.
     */
    public void startSession() {
        if (isLoggedIn()) {
            // Does nothing while logged out, so calling it after a reload that found no login
            // leaves the state unchanged.
            new UserInfoPresenter().loadUserInfo();
        }
    }

    /**
     * Renews the saved session with its service ticket; runs after the account config arrived.
     */
    public void syncLogin() {
        if (isLoggedIn()) {
            // Sends the cluster code and ticket saved at login; while logged out, nothing is sent.
            new ServiceTicketLogin().loginWithServiceTicket(loginData.getClusterCode(),
                    loginData.getServiceTicket(), ACTION_RENEW_SESSION);
        }
    }

    public void logout() {
        // Replaced with a fresh empty response rather than null, keeping getLoginData never null.
        loginData = new LoginResponse();
        userProfile = null;
        PreferenceHelper.putStringCommit(context(), KEY_LOGIN_DATA, null);
        PreferenceHelper.putStringCommit(context(), KEY_USER_PROFILE, null);
        // Posted after clearing, so subscribers already see isLoggedIn false.
        EventBus.getDefault().post(new NameHolder(EVENT_LOGOUT));
    }

    /**
     * Drops the in-memory state for what the preferences hold, then asks the account server for
     * its config (which renews the session) and reloads the profile.
     */
    public void clearCache() {
        Gson gson = new Gson();
        // Reset first, so a missing preference leaves the logged-out state.
        loginData = new LoginResponse();
        userProfile = null;
        try {
            String login = PreferenceHelper.getString(context(), KEY_LOGIN_DATA);
            if (!TextUtils.isEmpty(login)) {
                loginData = gson.fromJson(login, LoginResponse.class);
            }
            String profile = PreferenceHelper.getString(context(), KEY_USER_PROFILE);
            if (!TextUtils.isEmpty(profile)) {
                userProfile = gson.fromJson(profile, UserProfile.class);
            }
        } catch (RuntimeException e) {
            // Any failure ends logged out: if the profile JSON is bad, the login data already
            // parsed is dropped too, and userProfile stays null because the failing assignment
            // never completed.
            Logger.error(e);
            loginData = new LoginResponse();
        }
        new ConfigPresenter().loadConfig();
        // Loads the profile only if the reload found a non-zero ucid.
        startSession();
    }

    public static boolean isCurrentUcid(long ucid) {
        AccountManager manager = getInstance();
        // Tests isLoggedIn first, so ucid 0 never matches; for example, isCurrentUcid(0) is false
        // in every state.
        return manager.isLoggedIn() && manager.loginData.getUcid() == ucid;
    }

    public static boolean isCurrentUserProfile(UserProfile profile) {
        // Compares the profile's uid with the login ucid; a null profile is never the current
        // user.
        return profile != null && isCurrentUcid(profile.getUid());
    }

    public static void openAccountFragment() {
        // Opens the login fragment by class name with no arguments; NavigationHelper.init must
        // have run first, or getNavigator returns null and this throws.
        NavigationHelper.getInstance().getNavigator().startFragment(LOGIN_FRAGMENT, null);
    }
}

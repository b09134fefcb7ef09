/*
 * Fetches the server configuration and applies it to the shared AccountManager. A non-empty si
 * value becomes AccountManager.pendingTag, which EncryptInterceptor writes into the client block
 * of each later encrypted request. syncLogin then runs whenever a configuration arrives, even one
 * with an empty si.
 */
package com.alrenor.account.presenter;

import android.text.TextUtils;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.account.AccountManager;
import com.alrenor.account.model.DebugConfig;
import com.alrenor.account.model.ServerConfig;
import com.alrenor.account.request.AccountEndpoint;

import okhttp3.Call;
import okhttp3.Response;

public class ConfigPresenter implements ResponseCallback<ServerConfig> {

    public void loadConfig() {
        DebugConfig request = new DebugConfig();
        HttpClient.getSecondary().<ServerConfig>postObject(AccountEndpoint.ACCOUNT_CONFIG.getUrl(),
                request, ServerConfig.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        // Failures are only logged: pendingTag keeps its previous value and syncLogin is not
        // called.
        Logger.error(e);
    }

    @Override
    public void onResponse(Call call, Response response, ServerConfig config) {
        if (config != null) {
            Logger.error(config.toString());
            if (!TextUtils.isEmpty(config.getSi())) {
                AccountManager.getInstance().pendingTag = config.getSi();
            }

            AccountManager.getInstance().syncLogin();
        }
    }
}

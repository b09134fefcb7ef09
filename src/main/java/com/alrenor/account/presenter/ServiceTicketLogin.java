/*
 * Exchanges a service ticket for a session and applies the result to AccountManager directly,
 * acting as its own ServiceTicketCallback instead of notifying a separate view. A session ticket
 * is saved through saveLoginResponse, and codes 139, 140 and 141 log the account out. Retryable,
 * generic and rate-limit outcomes reach empty handlers, so they have no effect beyond the logged
 * error. An empty response is treated as an error with code 0.
 */
package com.alrenor.account.presenter;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;

import com.alrenor.account.AccountManager;
import com.alrenor.account.model.ServiceTicketResponse;
import com.alrenor.account.model.SessionTicketResponse;
import com.alrenor.account.request.AccountEndpoint;
import com.alrenor.account.request.ApiException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Login with service ticket
 */
public class ServiceTicketLogin implements ResponseCallback<SessionTicketResponse>, ServiceTicketCallback {

    /**
     * clusterCode, serviceTicket and action travel in a ServiceTicketResponse object, which here
     * serves as the request body.
     */
    public void loginWithServiceTicket(String clusterCode, String serviceTicket, int action) {
        ServiceTicketResponse loginRequest = new ServiceTicketResponse();
        loginRequest.setServiceTicket(serviceTicket);
        loginRequest.setClusterCode(clusterCode);
        loginRequest.setAction(action);
        HttpClient.getSecondary().<SessionTicketResponse>postObject(
                AccountEndpoint.ACCOUNT_LOGIN_WITH_SERVICE_TICKET.getUrl(),
                loginRequest, SessionTicketResponse.class, this);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        Logger.error(e);
        int code = 0;
        if (e instanceof ApiException) {
            code = ((ApiException) e).getCode();
        }
        // Code 0, from a non-ApiException error or an empty response, falls to the default branch
        // and changes nothing, so the current login state is kept.
        switch (code) {
            case 10:
                onRetryableError();
                break;
            case 99:
                onGenericError();
                break;
            case 139:
            case 140:
            case 141:
                onServiceTicketExpired();
                break;
            case 177:
                onRateLimited();
                break;
            default:
                onGenericError();
                break;
        }
    }

    @Override
    public void onResponse(Call call, Response response, SessionTicketResponse sessionTicket) {
        if (sessionTicket != null) {
            Logger.error(sessionTicket.toString());
            onServiceTicketLoggedIn(sessionTicket);
        } else {
            onFailure(call, null);
        }
    }

    @Override
    public void onServiceTicketLoggedIn(SessionTicketResponse sessionTicket) {
        AccountManager.getInstance().saveLoginResponse(sessionTicket);
    }

    @Override
    public void onServiceTicketExpired() {
        // An expired ticket ends the local login instead of leaving the account signed in.
        AccountManager.getInstance().logout();
    }

    @Override
    public void onRetryableError() {
    }

    @Override
    public void onGenericError() {
    }

    @Override
    public void onRateLimited() {
    }
}

package com.alrenor.account.presenter;

import com.alrenor.account.model.SessionTicketResponse;

/**
 * Supply methods for callback when user login with service ticket
 */
public interface ServiceTicketCallback extends ErrorCallback {

    /**
     * ServiceTicketLogin calls this for API codes 139, 140 and 141.
     */
    void onServiceTicketExpired();

    void onServiceTicketLoggedIn(SessionTicketResponse sessionTicket);
}

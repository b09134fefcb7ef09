package com.alrenor.account.presenter;

/**
 * Generic error callback to notify the view
 */
public interface ErrorCallback {

    /**
     * Presenters call this for API code 10; code 177 goes to onRateLimited.
     */
    void onRetryableError();

    void onGenericError();

    void onRateLimited();
}

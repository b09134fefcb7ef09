/*
 * Hooks for the start, success and failure of a share flow; none of them carries data.
 */
package com.alrenor.share2;

public interface ShareCallback {
    public void onStart();
    public void onSuccess();
    public void onFailure();
}

/*
 * Stand-in for the umeng social SDK (com.umeng.socialize), outside code that can't be had. Only the
 * members the app calls. A plain share and sign-in service that lets the code run: authorising
 * answers with a token map for the platform, sharing reports the result to the listener.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}

/*
 * Stand-in for the umeng social SDK (com.umeng.socialize), outside code that can't be had. Only the
 * members the app calls. A plain share and sign-in service that lets the code run: authorising
 * answers with a token map for the platform, sharing reports the result to the listener.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String imageUrl;
    private final int imageRes;

    /**
     * The context is ignored and nothing is loaded or checked, unlike the SDK's UMImage, which
     * prepares the image for sharing.
     */
    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.imageRes = 0;
    }

    public UMImage(Context context, int imageRes) {
        this.imageUrl = null;
        this.imageRes = imageRes;
    }

    @Override
    public String toString() {
        return imageUrl != null ? imageUrl : "res:" + imageRes;
    }
}

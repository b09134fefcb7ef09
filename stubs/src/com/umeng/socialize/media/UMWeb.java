/*
 * Stand-in for the umeng social SDK (com.umeng.socialize), outside code that can't be had. Only the
 * members the app calls. A plain share and sign-in service that lets the code run: authorising
 * answers with a token map for the platform, sharing reports the result to the listener.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}

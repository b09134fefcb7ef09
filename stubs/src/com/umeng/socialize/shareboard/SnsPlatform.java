/*
 * Stand-in for the umeng social SDK (com.umeng.socialize), outside code that can't be had. Only the
 * members the app calls. A plain share and sign-in service that lets the code run: authorising
 * answers with a token map for the platform, sharing reports the result to the listener.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One button of the share board.
 */
public class SnsPlatform {

    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    public SHARE_MEDIA mPlatform;
}

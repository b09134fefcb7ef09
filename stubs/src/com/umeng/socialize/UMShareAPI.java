/*
 * Stand-in for the umeng social SDK (com.umeng.socialize), outside code that can't be had. Only the
 * members the app calls. A plain share and sign-in service that lets the code run: authorising
 * answers with a token map for the platform, sharing reports the result to the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    /** action code passed to UMAuthListener for an authorisation */
    public static final int ACTION_AUTHORIZE = 0;

    private static final String PREFS = "umeng_socialize_stub";
    /** a token lives 90 days, in seconds */
    private static final String EXPIRES_IN = "7776000";

    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * Signs in with the platform: the listener gets, on the main thread, the platform's token map.
     * The same platform always gives this install the same user and token.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
            final UMAuthListener listener) {
        // Nothing is opened or asked of the platform here. The map is built from a random id kept
        // in shared preferences and posted to the listener. The SDK instead gets the token from
        // the platform's own app or web sign-in, and the result comes back through
        // onActivityResult.
        final Map<String, String> data = new HashMap<>();
        String uid = userId(platform);
        String token = platform.name().toLowerCase() + "-" + uid;
        data.put("uid", uid);
        data.put("access_token", token);
        data.put("expires_in", EXPIRES_IN);
        if (platform == SHARE_MEDIA.SINA) {
            data.put("userName", "weibo_" + uid.substring(0, 8));
            data.put("com.sina.weibo.intent.extra.NICK_NAME", "weibo_" + uid.substring(0, 8));
        } else {
            data.put("openid", uid);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(platform, ACTION_AUTHORIZE, data);
                }
            }
        });
    }

    /**
     * No other activity is started by this stand-in, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private synchronized String userId(SHARE_MEDIA platform) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "uid_" + platform.name();
        String uid = prefs.getString(key, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, uid).commit();
        }
        return uid;
    }
}

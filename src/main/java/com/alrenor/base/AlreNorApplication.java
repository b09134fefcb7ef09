/*
 * Application entry point that sets up process-wide services at startup: logging, analytics and
 * stat sending, social sharing keys, image loading defaults, a delayed security SDK start, two
 * HTTP clients and the local database. It keeps itself, the database and its DAO session in static
 * fields, so other classes reach them through the static getters. Those getters return null until
 * attachBaseContext and onCreate have run. The start timestamp recorded on construction lets later
 * screens log how long startup took.
 */
package com.alrenor.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import base.fragment.BaseApplication;
import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.util.ThreadUtils;
import base.lib.util.glide.GlideConfiguration;
import base.lib.util.glide.GlideOptions;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;
import com.alrenor.account.request.interceptor.DecryptInterceptor;
import com.alrenor.account.request.interceptor.EncryptInterceptor;
import com.alrenor.network.interceptor.RequestEncodeInterceptor;
import com.alrenor.network.interceptor.ResponseDecodeInterceptor;
import com.alrenor.common.Analytics;
import com.alrenor.model.dao.DaoMaster;
import com.alrenor.model.dao.DaoSession;
import com.alrenor.stat.StatSendThread;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AlreNorApplication extends BaseApplication {
    private static DaoSession daoSession;
    private static SQLiteDatabase database;
    private static AlreNorApplication instance2;

    public static AlreNorApplication getInstance2() {
        return instance2;
    }

    /**
     * Set when the application object is constructed, before attachBaseContext, so it is the
     * baseline for every STARTUP_TIME log.
     */
    private long startTime = SystemClock.uptimeMillis();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate so that code running during onCreate, including the
        // startup log below, can already call getInstance2.
        instance2 = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.setEnabled(false);
        Analytics.initAnalytics(getApplicationContext());
        StatSendThread.getInstance().startSending();

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

        GlideOptions options = new GlideOptions()
                .setPlaceholderResId(R.drawable.default_image)
                .setFallbackResId(R.drawable.default_image_round)
                .setErrorResId(R.drawable.default_image_transparent);
        GlideConfiguration.defaultOptions = options;

        initSecurityGuard();
        // Main client: requests pass through the encode interceptor and responses through the
        // decode one. Timeouts are 5 s to connect, 10 s to write and 20 s to read.
        HttpClient.init(new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new RequestEncodeInterceptor(this))
                .addInterceptor(new ResponseDecodeInterceptor(this)));

        // Secondary client with the same timeouts but using the account encrypt and decrypt
        // interceptors.
        HttpClient.initSecondary(new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new EncryptInterceptor(this))
                .addInterceptor(new DecryptInterceptor(this)));
        // Opens the database synchronously on the main thread, so getDaoSession and getDatabase
        // return non-null once onCreate has finished.
        initDatabase();

        AccountManager.getInstance().clearCache();

        Logger.debug("STARTUP_TIME app onCreatin finish " + (SystemClock.uptimeMillis() - AlreNorApplication.getInstance2().getStartTime()));
    }

    private void initSecurityGuard() {
        // Runs the security SDK start on the main thread 500 ms later rather than inline in
        // onCreate.
        ThreadUtils.runOnMainDelayedMillis(500L, new SecurityInitTask(this));
    }

    private void initDatabase() {
        // The helper opens a database file named "database".
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "database", null);
        database = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.createSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static SQLiteDatabase getDatabase(){
        return database;
    }

    public long getStartTime() {
        return startTime;
    }
}

/*
 * Launch screen shown over the main activity for up to three seconds. If an ad image saved from an
 * earlier launch is on disk, it shows that image. Meanwhile it asks the server for the current ad,
 * saving its JSON and downloading its image so the next launch can show it. It closes on a timer,
 * on the skip button, or after a tap on the ad routes the ad's URL; the back button is ignored.
 */
package com.alrenor.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import base.lib.logging.Logger;
import base.lib.net.DownloadManager;
import base.lib.net.HttpClient;
import base.lib.net.ResponseCallback;
import base.lib.util.DeviceUtils;
import base.lib.util.ImageUrlUtils;
import base.lib.util.Md5Utils;

import com.google.gson.Gson;
import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.common.DeepLinkRouter;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.model.community.Ad;
import com.alrenor.model.community.ItemListResult;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SplashActivity extends Activity implements View.OnClickListener, ResponseCallback<ItemListResult> {

    private static final String SPLASH_AD_KEY = "splash_ad_json";
    private static final String SPLASH_IMAGES_DIR = "splash_images";
    private static final int SPLASH_DELAY_MS = 3000;

    private View defaultView;
    private View customizedView;
    private ImageView adImageView;
    private View skipView;

    /**
     * Main-thread handler that owns the auto-close timer; skipRunnable holds the pending task so
     * it can be cancelled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable skipRunnable;
    private long launchTime;
    private Ad adInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        overridePendingTransition(0, 0);
        setContentView(R.layout.splash);

        defaultView = findViewById(R.id.splash_default);
        customizedView = findViewById(R.id.splash_customized);

        adImageView = (ImageView) findViewById(R.id.splash_image);
        adImageView.setOnClickListener(this);
        skipView = findViewById(R.id.splash_skip);
        skipView.setOnClickListener(this);

        showCachedAd();

        String url = ApiEndpoint.GET_SPLASH_ADS.getUrl();
        // The reply is handled in onResponse and only updates the cache for the next launch; the
        // current screen keeps what showCachedAd chose.
        HttpClient.getInstance().postString(url, "{id:0}", ItemListResult.class, this);
        // Starting point for the 600 ms click guard in onClick.
        launchTime = System.currentTimeMillis();

        Logger.debug("STARTUP_TIME splash onCreate finish " + (SystemClock.uptimeMillis() - AlreNorApplication.getInstance2().getStartTime()));
    }

    private void showCachedAd() {
        Ad adInfo = readCachedAd();
        String src = adInfo == null ? null : adInfo.imageSrc;
        // Image files are named by the MD5 of the image source. A changed source maps to a new
        // file, and an unchanged one reuses the earlier download.
        String fileName = !TextUtils.isEmpty(src) ? Md5Utils.md5(src) : null;
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(getImageDir(), fileName);
            if (file.exists() && file.isFile()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // adInfo is stored only when the cached image is shown, so a tap can only
                    // route the URL of the ad the user sees. If decoding runs out of memory, the
                    // default view stays in place.
                    this.adInfo = adInfo;
                    defaultView.setVisibility(View.GONE);
                    customizedView.setVisibility(View.VISIBLE);
                    adImageView.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    Logger.error(e);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run more than once. Removing the old task keeps a single pending timer, and
        // each resume restarts the full 3000 ms.
        if (skipRunnable != null) {
            handler.removeCallbacks(skipRunnable);
        }
        skipRunnable = new SkipSplashTask(this);
        handler.postDelayed(skipRunnable, SPLASH_DELAY_MS);
    }

    @Override
    public void onClick(View v) {
        // ignore clicks right after launch
        if (System.currentTimeMillis() - launchTime < 600) {
            // Taps within 600 ms of launch, for example at 400 ms, are dropped.
            return;
        }

        int id = v.getId();
        if (id == R.id.splash_skip) {
            skipSplash();

        } else if (id == R.id.splash_image) {
            Ad info = adInfo;
            if (info != null) {
                String url = info.url;
                // An ad without a URL does nothing when tapped; the splash stays until the timer
                // fires or the user skips.
                if (!TextUtils.isEmpty(url)) {
                    DeepLinkRouter.handleUrl(url);
                    skipSplash();
                }
            }
        }
    }

    private void skipSplash() {
        // Stops a repeated skip from finishing the activity twice.
        if (isFinishing()) {
            return;
        }
        if (skipRunnable != null) {
            handler.removeCallbacks(skipRunnable);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // ignore back button
    }

    @Override
    public void finish() {
        super.finish();
        // Fades the splash out to reveal the main activity below, instead of the default
        // transition.
        overridePendingTransition(0, android.R.anim.fade_out);
        Logger.debug("STARTUP_TIME splash finished " + (SystemClock.uptimeMillis() - AlreNorApplication.getInstance2().getStartTime()));
    }

    private String getImageDir() {
        File dir = new File(getCacheDir(), SPLASH_IMAGES_DIR);
        return dir.getAbsolutePath();
    }

    /**
     * Returns null when nothing is saved or the JSON cannot be parsed, so showCachedAd falls back
     * to the default view.
     */
    private Ad readCachedAd() {
        Ad info = null;
        try {
            String json = PreferenceHelper.getString(SplashActivity.this, SPLASH_AD_KEY);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                info = gson.fromJson(json, Ad.class);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return info;
    }

    @Override
    public void onFailure(Call call, Exception e) {
        // A failed request is only logged; the saved ad stays as it was.
        Logger.error(e);
    }

    @Override
    public void onResponse(Call call, Response response, @NonNull ItemListResult result) {
        List<Ad> items = result.items;
        // Only the first ad is used; an empty or missing list leaves the saved ad untouched.
        if (items != null && items.size() > 0) {
            Ad ad = items.get(0);
            String src = ad.imageSrc;
            if (!TextUtils.isEmpty(src)) {
                Gson gson = new Gson();
                String json = gson.toJson(ad);
                // The JSON is saved before the image is fetched; showCachedAd shows the ad only
                // once the image file exists.
                PreferenceHelper.putStringAsync(this, SPLASH_AD_KEY, json);

                String fileName = Md5Utils.md5(src);
                File file = new File(getImageDir(), fileName);
                if (!file.exists() || !file.isFile()) {
                    int width = DeviceUtils.getScreenWidth((Context) this);
                    String imageUrl = ImageUrlUtils.applySize(src, width);
                    DownloadManager dm = new DownloadManager();
                    // The image is fetched scaled to the screen width and written under its MD5
                    // name; the fetch is skipped when that file already exists.
                    dm.download(imageUrl, file.getAbsolutePath(), null);
                }
            }
        }
    }
}

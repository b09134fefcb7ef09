/*
 * Host activity for the app's fragment stack. On creation it shows the splash screen over itself,
 * then after 500 ms runs StartupTask. StartupTask pushes the main tab fragment, checks login,
 * handles the launch intent and asks the server for an update. Later intents, share results and
 * storage-permission results for the update download are routed from here.
 */
package com.alrenor.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import base.lib.logging.Logger;
import base.lib.net.HttpClient;
import base.lib.permission.PermissionFail;
import base.lib.permission.PermissionGen;
import base.lib.permission.PermissionSuccess;
import base.lib.util.ThreadUtils;

import com.leimuliya.app.R;
import com.alrenor.api.ApiEndpoint;
import com.alrenor.cache.ShareHelper;
import com.alrenor.common.DeepLinkRouter;
import com.alrenor.model.community.AppUpdateInfo;
import com.alrenor.view.UpdateDialog;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash starts before this activity's own setup, so it covers the screen while the
        // main UI is built underneath; transitions are turned off.
        startActivity(new Intent(this, SplashActivity.class));
        overridePendingTransition(0, 0);
        getWindow().getDecorView().setBackgroundResource(R.color.primaryBackgroundColor);
        // Null is passed instead of the saved state, so nothing is restored and the fragment stack
        // is rebuilt by StartupTask.
        super.onCreate(null);

        ThreadUtils.runOnMainLater(500, new StartupTask(this));
        Logger.debug("STARTUP_TIME Main oncreate finish" + (SystemClock.uptimeMillis() - AlreNorApplication.getInstance2().getStartTime()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent2(intent);
    }

    /**
     * Only intents with a non-empty data URI are routed; null intents and intents without data are
     * ignored.
     */
    void handleIntent2(Intent intent) {
        if (intent == null) {
            return;
        }
        String uri = intent.getDataString();
        if (!TextUtils.isEmpty(uri)) {
            DeepLinkRouter.handleUrl(uri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.handleShareResult(this, requestCode, resultCode, data);
    }

    public void canSwitchFragment() {
        String url = ApiEndpoint.APP_UPGRADE.getUrl();
        // The request body is an empty object; UpgradeListener shows a dialog if a download URL
        // comes back.
        HttpClient.getInstance().postObject(url, new Object(), AppUpdateInfo.class, new UpgradeListener(this));
    }


    /**
     * Set by UpgradeListener; the permission callbacks below use it to start the download.
     */
    UpdateDialog upgradeDialog;

    @PermissionSuccess(requestCode = 100)
    public void onWritePermissionGranted() {
        if (upgradeDialog != null) {
            upgradeDialog.downloadApk();
        }
    }

    @PermissionFail(requestCode = 100)
    public void onWritePermissionDenied() {
        Toast.makeText(this, R.string.no_write_storage_permission, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen matches the request code to the annotated methods above, so code 100
        // dispatches to the two handlers.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

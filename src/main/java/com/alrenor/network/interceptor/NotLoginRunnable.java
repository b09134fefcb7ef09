/*
 * Runs on the main thread after ResponseDecodeInterceptor sees a not-logged-in error code. It logs
 * the current account out, then shows a short auth-failure toast using the interceptor's
 * application context.
 */
package com.alrenor.network.interceptor;

import android.widget.Toast;

import com.leimuliya.app.R;
import com.alrenor.account.AccountManager;

class NotLoginRunnable implements Runnable {

    final ResponseDecodeInterceptor interceptor;

    NotLoginRunnable(ResponseDecodeInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void run() {
        AccountManager.getInstance().logout();
        Toast.makeText(interceptor.context, R.string.toast_login_auth_fail, Toast.LENGTH_SHORT)
                .show();
    }
}

/*
 * Runs on the main thread 500 ms after application start. It first routes logger callbacks to
 * TraceLogger, then starts the security SDK and logs the result of its initialisation.
 */
package com.alrenor.base;

import base.lib.logging.Logger;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

class SecurityInitTask implements Runnable {
    final AlreNorApplication app;

    SecurityInitTask(AlreNorApplication application) {
        this.app = application;
    }

    @Override
    public void run() {
        Logger.callback = new TraceLogger(this);
        Logger.debug("SecurityGuardManager init result:" + SecurityGuardManager.getInitializer().initialize(app));
    }
}

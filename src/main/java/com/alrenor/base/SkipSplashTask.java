/*
 * Posted by the splash screen with a 3000 ms delay; closes the splash when it fires.
 */
package com.alrenor.base;

class SkipSplashTask implements Runnable {
    final SplashActivity splash;

    SkipSplashTask(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        splash.finish();
    }
}

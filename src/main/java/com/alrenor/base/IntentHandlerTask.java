/*
 * Passes the intent that launched the main activity to its deep-link handler, covering links that
 * arrive on a cold start.
 */
package com.alrenor.base;

class IntentHandlerTask implements Runnable {
    final StartupTask startupTask;

    IntentHandlerTask(StartupTask startupTask) {
        this.startupTask = startupTask;
    }

    @Override
    public void run() {
        startupTask.activity.handleIntent2(startupTask.activity.getIntent());
    }
}

/*
 * Logger callback installed by SecurityInitTask. It sends each logged message or throwable to the
 * analytics error report as a single trace string; throwables are sent as their full stack trace
 * text.
 */
package com.alrenor.base;

import android.util.Log;

import base.lib.logging.LogCallback;

import com.umeng.analytics.MobclickAgent;

class TraceLogger implements LogCallback {
    final SecurityInitTask task;

    TraceLogger(SecurityInitTask task) {
        this.task = task;
    }

    @Override
    public void print(String key, String message) {
        String data = String.format("trace:%s message:%s", key, message);
        MobclickAgent.reportError(task.app, data);
    }

    @Override
    public void print(String key, Throwable t) {
        String trace = Log.getStackTraceString(t);
        String data = String.format("trace:%s message:%s", key, trace);
        MobclickAgent.reportError(task.app, data);
    }
}

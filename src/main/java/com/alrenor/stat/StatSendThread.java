/*
 * Background loop that wakes every 10 seconds and flushes pending stats through StatUploader. When
 * more than 12 seconds have passed since the last send time stored in preferences, it also uploads
 * a batch. Sends run in a four-step cycle: three simple uploads, then one full upload. getInstance
 * hands out one thread at a time. startSending starts it once, and stopSending interrupts it and
 * drops the instance, so a later call builds a fresh thread.
 */
package com.alrenor.stat;

import android.content.Context;

import base.lib.logging.Logger;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.common.PreferenceHelper;

public class StatSendThread extends Thread {

    private static final int SLEEP_INTERVAL_MS = 10000;

    private static StatSendThread instance;
    /**
     * started is static, so it tracks whether the current instance has been started.
     */
    private static boolean started = false;

    private final String lastSentKey = "pref_stat_last_sent_time";
    private final int sendIntervalMs;
    private boolean sending;
    private int counter = 0;
    private int cycleCount;
    private Context context;

    private StatSendThread(Context context) {
        this.context = context;
        sendIntervalMs = 12000;
        // 48000 / 12000 = 4, so counter values 1 to 3 send simple stats, and value 4 sends full
        // stats and resets the counter.
        cycleCount = 48000 / sendIntervalMs;
    }

    public static StatSendThread getInstance() {
        if (instance == null) {
            instance = new StatSendThread(AlreNorApplication.getInstance2());
        }
        return instance;
    }

    public void startSending() {
        if (!started) {
            started = true;
            start();
        }
    }

    public void stopSending() {
        interrupt();
        started = false;
        // A finished thread cannot be started again, so the next getInstance() builds a new one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // An interrupt during the sleep ends the loop, and this is how stopSending stops
                // the thread. An interrupt that lands during a flush or send makes the next sleep
                // throw at once.
                sleep(SLEEP_INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }

            try {
                // flush runs on every wake, even when no upload is due. An OutOfMemoryError there
                // is logged so the loop keeps going.
                StatUploader.getInstance().flush();
            } catch (OutOfMemoryError e) {
                Logger.error(e);
            }

            if (!sending) {
                long time = System.currentTimeMillis();
                long lastSent = PreferenceHelper.getLong(context, lastSentKey);
                // send when the interval has passed or the stored time is missing or in the future
                if (lastSent == 0L || lastSent + sendIntervalMs < time || lastSent > time) {
                    counter++;
                    // every cycleCount-th send is a full one
                    if (counter % cycleCount == 0) {
                        sendStats(StatType.TYPE_FULL);
                        counter = 0;
                    } else {
                        sendStats(StatType.TYPE_SIMPLE);
                    }
                    // The stored time is taken after the send returns, and it is kept even when
                    // the upload threw, so a failed send still waits a full interval.
                    PreferenceHelper.putLong(context, lastSentKey, System.currentTimeMillis());
                }
            }
        }
    }

    private void sendStats(int type) {
        // sending is set and cleared around the synchronous upload, and the finally block clears
        // it even when the upload throws.
        sending = true;
        try {
            StatUploader.getInstance().sendStats(type);
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            sending = false;
        }
    }
}

/*
 * Schedules work either on a shared pool of five background threads or on a Handler for the main
 * thread. Each is created lazily, on first use, in a synchronized initializer. executeSynchronized
 * wraps its task in LockedRunnable, and runWhenLaidOut attaches a OneShotLayoutListener.
 */
package base.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * 后台线程池
     */
    private static ExecutorService backgroundExecutor = null;

    /**
     * 主线程handler
     */
    private static Handler mainHandler = null;

    /**
     * 后台线程执行任务
     */
    public static void execute(Runnable runnable) {
        initExecutor();
        // submit returns a Future that is dropped, so an exception thrown by the task stays in
        // that Future and is not reported.
        backgroundExecutor.submit(runnable);
    }

    /**
     * 后台线程执行,同步回调
     */
    public static void executeSynchronized(Object lock, Runnable runnable) {
        initExecutor();
        backgroundExecutor.submit(new LockedRunnable(lock, runnable));
    }

    /**
     * View measure之后执行
     */
    public static void runWhenLaidOut(View target, Runnable immediate, Runnable laidOut) {
        // The listener is added before immediate runs, so a layout that immediate triggers is
        // seen. laidOut waits for the next layout callback and never runs if none comes.
        target.addOnLayoutChangeListener(new OneShotLayoutListener(target, laidOut));
        if (immediate != null) immediate.run();
    }

    /**
     * 主线程延迟执行
     */
    public static void runOnMainDelayedMillis(long delayMillis, Runnable runnable) {
        initMainHandler();
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 主线程执行
     */
    public static void runOnMain(Runnable action) {
        initMainHandler();
        mainHandler.post(action);
    }

    /**
     * 延迟到主线程执行
     */
    public static void runOnMainDelayed(int delayMs, Runnable action) {
        initMainHandler();
        mainHandler.postDelayed(action, delayMs);
    }

    public static void runOnMainLater(int waitMs, Runnable action) {
        initMainHandler();
        mainHandler.postDelayed(action, waitMs);
    }

    public static void runOnUiThread(Runnable action) {
        // Runs the action inline on the main thread; otherwise posts it to the end of the main
        // queue.
        if (isMainThread()) {
            action.run();
        } else {
            runOnMain(action);
        }
    }

    /**
     * 是否主线程
     *
     * @return true 主线程 false 非主线程
     */
    public static boolean isMainThread() {
        // myLooper is null on a thread without a Looper, so such a thread counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 初始化Handler
     */
    private static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 初始化ExecutorService
     */
    private static synchronized void initExecutor() {
        if (backgroundExecutor == null) {
            backgroundExecutor = Executors.newFixedThreadPool(5);
        }
    }
}

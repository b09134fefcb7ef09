/*
 * Runs a task while holding a shared monitor, so tasks wrapped with one lock run one at a time.
 */
package base.lib.util;

final class LockedRunnable implements Runnable {
    final Object lock;
    final Runnable task;

    LockedRunnable(Object lock, Runnable task) {
        this.lock = lock;
        this.task = task;
    }

    @Override public void run() {
        synchronized (lock) {
            task.run();
        }
    }
}

/*
 * Runs file downloads on a fixed pool of maxDownloadTasks threads, keyed by url plus path so that
 * a duplicate is refused while one is pending or running. Each task runs a blocking OkHttp call
 * from the primary HttpClient and streams the body into a temporary file beside the target. It
 * then renames that file onto the target and reports to DownloadListener from the pool thread. The
 * tasks map is guarded by the manager's monitor, and each task removes its own entry when it ends.
 * Cancelling sets a flag that silences callbacks and deletes partial files.
 */
package base.lib.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import base.lib.logging.Logger;
import base.lib.util.CommonUtils;
import base.lib.util.FileUtils;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager implements Closeable {
    /**
     * The executor's own work queue, kept here so cancel can pull tasks that have not started yet.
     */
    private final BlockingQueue queue;
    /**
     * Maps each key to its pending or running task; every access holds the manager's lock.
     */
    private final Map<String, DownloadTask> tasks;
    private final ExecutorService executor;
    private static final int BUFFER_SIZE = 8192; //8K

    private static String joinKey(String url, String path) {
        return url + path;
    }

    public DownloadManager() {
        this(3, false);
    }

    public DownloadManager(int maxDownloadTasks, boolean lifo) {
        // With LIFO ordering the newest submission is the next to start once a thread frees up.
        queue = lifo ? new LifoBlockingDeque<>() : new LinkedBlockingQueue<Runnable>();
        // Core and maximum sizes are equal, so the pool never grows past maxDownloadTasks, and
        // extra tasks wait in the unbounded queue.
        executor = new ThreadPoolExecutor(maxDownloadTasks, maxDownloadTasks,
                0, TimeUnit.SECONDS, queue);
        tasks = new HashMap<>();
    }

    @Override
    public synchronized void close() {
        // Cancelling first drops queued tasks before shutdown, which otherwise would still run
        // everything already queued.
        cancelAll();
        executor.shutdown();
    }

    public synchronized void cancelAll() {
        // Removing queued runnables means they never run; running ones are stopped through their
        // own cancel.
        queue.clear();
        for (DownloadTask item : tasks.values()) {
            item.cancel();
        }
        tasks.clear();
    }

    public synchronized void cancel(String url, String path) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            String joinKey = joinKey(url, path);
            DownloadTask task = tasks.remove(joinKey);
            if (task != null) {
                // Takes a task out of the executor queue if it has not started; a running one is
                // aborted by cancel and cleans up in its own run.
                queue.remove(task);
                task.cancel();
            }
        }
    }

    public synchronized boolean download(String url, String path, DownloadListener listener) {
        return download(url, path, listener, null);
    }

    /**
     * Returns false for an empty url or path, or while the same key is already pending or running.
     * The tag is handed back unchanged in every listener callback, and the listener may be null.
     */
    public synchronized boolean download(String url, String path, DownloadListener listener, Object tag) {
        boolean result = false;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            String joinKey = joinKey(url, path);
            if (!tasks.containsKey(joinKey)) {
                // Building the task needs HttpClient.getInstance, which throws until
                // HttpClient.init has run.
                DownloadTask task = new DownloadTask(url, path, listener, tag);
                tasks.put(joinKey, task);
                executor.execute(task);
                result = true;
            }
        }
        return result;
    }

    /**
     * ThreadPoolExecutor hands waiting tasks to offer, and workers take from the head; inserting
     * at the head therefore turns the queue into a stack.
     */
    private static class LifoBlockingDeque<E> extends LinkedBlockingDeque<E> {
        @Override
        public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
            return super.offerFirst(e, timeout, unit);
        }

        @Override
        public boolean offer(E e) {
            return super.offerFirst(e);
        }

        @Override
        public void put(E e) throws InterruptedException {
            super.putFirst(e);
        }

        @Override
        public boolean add(E e) {
            super.addFirst(e);
            return true;
        }
    }

    private class DownloadTask implements Runnable {
        final @NonNull String url;
        final @NonNull String path;
        final DownloadListener listener;
        /**
         * Created up front so cancel can abort the call before or during its execution.
         */
        final @NonNull Call call;
        final Object tag;

        /**
         * Volatile because cancel runs on the caller's thread while run reads the flag on a pool
         * thread.
         */
        volatile boolean canceled;
        long totalBytes;

        public DownloadTask(String url, String path, DownloadListener listener, Object tag) {
            this.url = url;
            this.path = path;
            this.listener = listener;
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            call = HttpClient.getInstance().newCall(request);
            this.tag = tag;
        }

        public void cancel() {
            canceled = true;
            call.cancel();
        }

        @Override
        public void run() {
            File target = null, cache = null;
            FileOutputStream fos = null;
            ResponseBody body = null;
            // A task cancelled before it starts does nothing; cancel has already removed its map
            // entry.
            if (!canceled) {
                try {
                    Response response = call.execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("Download failed, code:" + response.code() + " msg" + response.message());
                    }
                    body = response.body();
                    totalBytes = body.contentLength();
                    // An unknown length (-1, as with chunked replies) or an empty body fails, e.g.
                    // "Wrong file size:-1".
                    if (totalBytes <= 0) {
                        throw new IOException("Wrong file size:" + totalBytes);
                    }
                    notifyStart();

                    target = new File(path);
                    // An existing file at the path is removed before writing, so a failed download
                    // leaves neither old nor new data there.
                    if (target.exists() && target.isFile()) {
                        target.delete();
                    }
                    File parent = target.getParentFile();
                    // A bare relative name such as "a.zip" has no parent folder.
                    if (parent == null) {
                        IOException e = new IOException("Downloader cannot get parent folder for " + target);
                        Logger.report(e);
                        throw e;
                    }
                    parent.mkdirs();
                    // Appending the task's own hash code gives a per-task temporary name, e.g.
                    // "a.zip" plus 12345 gives "a.zip12345", so concurrent tasks never share a
                    // temporary file.
                    String cacheName = target.getName() + hashCode();
                    cache = new File(parent, cacheName);
                    fos = new FileOutputStream(cache);
                    InputStream inputStream = body.byteStream();
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int length;
                    long progress = 0;
                    while ((length = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                        progress += length;
                        // Progress is cumulative: a 20000-byte body read in full 8192-byte chunks
                        // reports 8192, 16384 and 20000, though a read may return fewer bytes.
                        notifyProgress(progress);
                    }
                    // The data appears under the target name only after the whole stream has been
                    // written.
                    cache.renameTo(target);
                    notifySuccess(target);
                } catch (IOException e) {
                    // Both files are removed on any I/O error, including the one a cancelled call
                    // raises; notifyFailure stays silent if cancelled.
                    FileUtils.deleteFile(target);
                    FileUtils.deleteFile(cache);
                    notifyFailure(e);
                } finally {
                    CommonUtils.closeQuietly(body);
                    CommonUtils.closeQuietly(fos);
                    // A cancel arriving at any point, even after the rename, deletes the
                    // downloaded files.
                    if (canceled) {
                        FileUtils.deleteFile(target);
                        FileUtils.deleteFile(cache);
                    }
                    // Locks the manager because the public methods share the tasks map.
                    synchronized (DownloadManager.this) {
                        tasks.remove(joinKey(url, path));
                    }
                }
            }
        }

        /**
         * Listener methods run on the download thread, not the main thread. Each notify method
         * checks canceled, so no callback follows a cancel.
         */
        private void notifyStart() {
            if (!canceled && listener != null) {
                listener.onStart(url, path, totalBytes, tag);
            }
        }

        private void notifyProgress(long bytes) {
            if (!canceled && listener != null) {
                listener.onProgress(url, path, bytes, totalBytes, tag);
            }
        }

        private void notifySuccess(File file) {
            if (!canceled && listener != null) {
                listener.onSuccess(url, path, file, totalBytes, tag);
            }
        }

        private void notifyFailure(IOException e) {
            if (!canceled && listener != null) {
                listener.onFailure(url, path, e, tag);
            }
        }
    }

    /**
     * totalBytes is the response's declared content length, always positive once onStart fires.
     */
    public interface DownloadListener {
        void onStart(String url, String path, long totalBytes, Object tag);

        void onProgress(String url, String path, long bytes, long totalBytes, Object tag);

        void onFailure(String url, String path, IOException error, Object tag);

        void onSuccess(String url, String path, File file, long totalBytes, Object tag);
    }
}

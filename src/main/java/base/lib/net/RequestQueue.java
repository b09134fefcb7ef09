/*
 * Runs BaseRequests one after another. start sends onStart and begins the first request. Each
 * request reports back through proceed with its listener's verdict: true starts the next, and
 * false clears the rest and sends onCancel. When no request is left, the queue sends onFinish. The
 * queue itself does no locking.
 */
package base.lib.net;

import java.util.LinkedList;
import java.util.Queue;

public class RequestQueue {
    private final Queue<BaseRequest> queue = new LinkedList<>();
    private QueueListener listener;

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void add(BaseRequest request) {
        queue.offer(request);
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * With nothing queued, listeners get onStart and then onFinish at once.
     */
    public void start() {
        notifyStart();
        next();
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart(this);
        }
    }

    @SuppressWarnings("unchecked")
    private void next() {
        BaseRequest request = queue.poll();
        if (request != null) {
            // Attaching the queue is what lets the request's result handlers call proceed.
            request.queue = this;
            request.start();
        } else {
            finish();
        }
    }

    private void abort() {
        queue.clear();
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void finish() {
        queue.clear();
        if (listener != null) {
            listener.onFinish(this);
        }
    }

    void proceed(boolean pass) {
        if (pass) {
            next();
        } else {
            abort();
        }
    }

    public interface QueueListener {
        void onStart(RequestQueue q);

        void onCancel(RequestQueue q);

        void onFinish(RequestQueue q);
    }
}

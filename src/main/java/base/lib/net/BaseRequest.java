/*
 * One step of a RequestQueue that also serves as its own HTTP ResponseCallback. start tells the
 * listener onStart, then execute lets the subclass issue its call with this as observer. A result
 * is handled only once a queue has attached itself. The listener's boolean then decides whether
 * the queue moves on or aborts.
 */
package base.lib.net;

import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseRequest<T> implements ResponseCallback<T> {
    private RequestCallback<T> listener;
    RequestQueue queue;

    public void setListener(RequestCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(final Call call, final Response response, @NonNull final T t) {
        // Outside a queue, results are dropped and the listener is never told.
        if (queue != null) {
            // Without a listener, success continues the queue and failure aborts it.
            boolean validation = true;
            if (listener != null) {
                validation = listener.onSuccess(this, t);
            }
            queue.proceed(validation);
        }
    }

    @Override
    public void onFailure(final Call call, final Exception e) {
        if (queue != null) {
            boolean validation = false;
            if (listener != null) {
                validation = listener.onFailure(this, e);
            }
            queue.proceed(validation);
        }
    }

    void start() {
        if (listener != null) {
            listener.onStart(this);
        }
        execute();
    }

    protected abstract void execute();

    public interface RequestCallback<T> {
        void onStart(BaseRequest<T> r);

        boolean onFailure(BaseRequest<T> r, Exception e);

        boolean onSuccess(BaseRequest<T> r, T t);
    }
}

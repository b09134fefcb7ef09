/*
 * Receives the outcome of an HTTP call: a parsed non-null result or the exception that ended it.
 */
package base.lib.net;

import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Response;

public interface ResponseCallback<T> {
    void onResponse(Call call, Response response, @NonNull T t);

    void onFailure(Call call, Exception e);
}

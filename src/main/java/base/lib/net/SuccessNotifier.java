/*
 * Posted to the main looper by JsonCallback to hand a parsed result to the ResponseCallback. If
 * onResponse throws, the error is turned into a failure notice and reported.
 */
package base.lib.net;

import base.lib.logging.Logger;
import okhttp3.Call;
import okhttp3.Response;

class SuccessNotifier implements Runnable {
    final Call call;
    final Response response;
    final Object result;
    final HttpClient.JsonCallback jsonCallback;

    SuccessNotifier(HttpClient.JsonCallback jsonCallback, Call call, Response response, Object result) {
        this.jsonCallback = jsonCallback;
        this.call = call;
        this.response = response;
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        try {
            jsonCallback.listener.onResponse(call, response, result);
        } catch (Exception e) {
            // Posts a FailureNotifier, so the same listener may receive onFailure after its own
            // onResponse threw.
            jsonCallback.notifyFailure(call, e);
            Logger.report(e);
        }
    }
}

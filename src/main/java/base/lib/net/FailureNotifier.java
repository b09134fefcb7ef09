/*
 * Posted to the main looper by JsonCallback to hand a failure to the ResponseCallback; anything
 * onFailure throws is caught and sent to Logger.report instead of reaching the looper.
 */
package base.lib.net;

import base.lib.logging.Logger;
import okhttp3.Call;

class FailureNotifier implements Runnable {
    final Call call;
    final Exception error;
    final HttpClient.JsonCallback jsonCallback;

    FailureNotifier(HttpClient.JsonCallback jsonCallback, Call call, Exception e) {
        this.jsonCallback = jsonCallback;
        this.call = call;
        this.error = e;
    }

    @Override
    public void run() {
        try {
            jsonCallback.listener.onFailure(call, error);
        } catch (Exception e) {
            Logger.report(e);
        }
    }
}

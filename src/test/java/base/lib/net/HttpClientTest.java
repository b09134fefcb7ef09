/*
 * Each test starts a local server and writes its URL under AppKeys.testHostKey before any request,
 * and it relies on ApiEndpoint URLs resolving to that host. Replies arrive through
 * ResponseCallback and are collected in Result, and the test polls Result while idling the main
 * looper. One request hits a known endpoint, the other an unknown path on the same server.
 */
package base.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrenor.api.ApiEndpoint;
import com.alrenor.common.PreferenceHelper;
import com.alrenor.model.community.ItemListResult;
import com.alrenor.model.community.JoinedId;
import com.alrenor.settings.AppKeys;
import com.alrenor.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The primary client as the app sets it up (its interceptors wrap and encrypt each request and
 * unwrap each reply), against the local server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Holds whichever callback arrives: the parsed value or the error.
     */
    static class Result<T> implements ResponseCallback<T> {
        T value;
        Exception error;

        @Override
        public void onResponse(Call call, Response response, T t) {
            value = t;
        }

        @Override
        public void onFailure(Call call, Exception e) {
            error = e;
        }

        /**
         * Polls up to 500 times with 10 ms sleeps, about 5 s, and idles the main looper each time
         * in case the callback is posted there. On timeout it returns quietly, so the assertions
         * that follow fail.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && value == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start();
        PreferenceHelper.putStringCommit(RuntimeEnvironment.getApplication(), AppKeys.testHostKey, server.url());
    }

    /**
     * Stopping after each test keeps one test's server from answering the next.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void postObjectDeliversTheParsedReplyAndNon2xxFails() throws Exception {
        JoinedId request = new JoinedId();
        request.id = 1023;
        Result<ItemListResult> ok = new Result<>();
        HttpClient.getInstance().postObject(ApiEndpoint.GET_ADS.getUrl(), request, ItemListResult.class, ok);
        ok.await();
        // The reply is expected to hold two items, the first with an image URL under the server's
        // files/ path.
        assertEquals(2, ok.value.items.size());
        assertEquals(server.url() + "files/banner_1.png", ok.value.items.get(0).imageSrc);

        Result<ItemListResult> failed = new Result<>();
        // Same server, unknown path: the failure is expected to arrive as an HttpException
        // carrying status 404.
        HttpClient.getInstance().postObject(server.url() + "no/such/endpoint", request, ItemListResult.class, failed);
        failed.await();
        assertTrue(failed.error instanceof HttpException);
        assertEquals(404, ((HttpException) failed.error).getCode());
    }
}

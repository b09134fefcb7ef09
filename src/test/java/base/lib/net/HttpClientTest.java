package base.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    public static class Pair {
        String name;
        int count;
    }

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

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && value == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/double", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Pair pair = new com.google.gson.Gson().fromJson(body.toString("UTF-8"), Pair.class);
            pair.count *= 2;
            byte[] reply = new com.google.gson.Gson().toJson(pair).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpClient.init(new OkHttpClient.Builder());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postObjectDeliversTheParsedReplyAndNon2xxFails() throws Exception {
        Pair pair = new Pair();
        pair.name = "x";
        pair.count = 21;
        Result<Pair> ok = new Result<>();
        HttpClient.getInstance().postObject(base + "/double", pair, Pair.class, ok);
        ok.await();
        assertEquals("x", ok.value.name);
        assertEquals(42, ok.value.count);

        Result<Pair> failed = new Result<>();
        HttpClient.getInstance().postObject(base + "/missing", pair, Pair.class, failed);
        failed.await();
        assertTrue(failed.error instanceof HttpException);
        assertEquals(404, ((HttpException) failed.error).getCode());
    }
}

/*
 * Wraps an OkHttpClient in two lazily set singletons, primary and secondary, each built by its own
 * init call before use. Async posts serialize data with Gson and send it either as a JSON body or
 * as a file body with the JSON in the Addition-Header header. The ResponseCallback is wrapped in a
 * JsonCallback, which checks the status and parses the body into the requested type on OkHttp's
 * thread. It then posts a SuccessNotifier or FailureNotifier to the main-thread Handler. Sync
 * variants block, throw on non-2xx and return the raw body text.
 */
package base.lib.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import base.lib.util.CommonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 1.send JSON encoded request
 * 2.parse responses as JSON unless String is requested; invalid responses are treated as failures
 * 3.automatically switch to main thread for callbacks
 */
public class HttpClient {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String ADDITION_HEADER = "Addition-Header";
    /**
     * Independent singletons; each is assigned once by init or initSecondary and read by
     * getInstance or getSecondary.
     */
    private static HttpClient instance, secondaryInstance;
    private final OkHttpClient client;
    private final Handler handler;

    private HttpClient(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("http client cannot be null");
        }
        this.client = client;
        // getMainLooper lets the client be built on any thread while still delivering results on
        // the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public <T> void postMap(String url, Map<String, Object> map, String filePath, Class<T> type, ResponseCallback<T> observer) {
        String json = new Gson().toJson(map);
        postString(url, json, filePath, type, observer);
    }

    public <T> void postObject(String url, Object body, String filePath, Class<T> type, ResponseCallback<T> observer) {
        String json = new Gson().toJson(body);
        postString(url, json, filePath, type, observer);
    }

    public <T> void postString(String url, String json, String filePath, Class<T> type, ResponseCallback<T> observer) {
        JsonCallback<T> callback = observer != null ? new JsonCallback<>(observer, type) : null;
        enqueueFile(url, json, filePath, callback);
    }

    // Uploads the file at the given path as body; the extra data travels in the Addition-Header header.
    private void enqueueFile(String url, String header, String filePath, Callback callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url)
                .post(new FileRequestBody(filePath));
        // The header is omitted when the JSON text is null or empty.
        if (!TextUtils.isEmpty(header)) {
            builder.header(ADDITION_HEADER, header);
        }
        enqueue(builder.build(), callback);
    }

    public <T> void postMap(String url, Map<String, Object> map, Class<T> type, ResponseCallback<T> observer) {
        String json = new Gson().toJson(map);
        postString(url, json, type, observer);
    }

    public <T> void postObject(String url, Object body, Class<T> type, ResponseCallback<T> observer) {
        String json = new Gson().toJson(body);
        postString(url, json, type, observer);
    }

    public <T> void postString(String url, String json, Class<T> type, ResponseCallback<T> observer) {
        JsonCallback<T> callback = observer != null ? new JsonCallback<>(observer, type) : null;
        enqueueBody(url, json, callback);
    }

    private void enqueueBody(String url, String content, Callback callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url)
                .post(new StringRequestBody(content));
        enqueue(builder.build(), callback);
    }

    /**
     * Exposes the underlying client for callers that manage a Call themselves, such as
     * DownloadManager.
     */
    public Call newCall(Request request) {
        return client.newCall(request);
    }

    /**
     * Blocks the calling thread; a non-2xx status throws through execute, and the body comes back
     * unparsed.
     */
    public String postMapSync(String url, Map<String, Object> map) throws IOException {
        String json = new Gson().toJson(map);
        StringRequestBody requestBody = new StringRequestBody(json);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Response response = execute(request);
        return response.body().string();
    }

    public String postStringSync(String url, String json) throws IOException {
        StringRequestBody requestBody = new StringRequestBody(json);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Response response = execute(request);
        return response.body().string();
    }

    private Response execute(Request request) throws IOException {
        Call call = client.newCall(request);
        Response response = call.execute();
        // Any status outside 200-299, e.g. 500, becomes an IOException carrying the code and
        // message.
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code:" + response.code() + " msg:" + response.message());
        }
        return response;
    }

    private void enqueue(Request request, Callback callback) {
        Call call = newCall(request);
        call.enqueue(callback);
    }

    /**
     * Bridges OkHttp's Callback to ResponseCallback; both of its methods run on OkHttp's
     * dispatcher thread, and only the notifiers move work to the main thread.
     */
    class JsonCallback<T> implements Callback {
        final ResponseCallback<T> listener;
        private final Class<T> type;

        public JsonCallback(ResponseCallback<T> listener, Class<T> type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            notifyFailure(call, e);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Call call, Response response) {
            try {
                // 1.check http state
                if (!response.isSuccessful()) {
                    // Thrown into the catch below, so the listener gets an HttpException through
                    // onFailure, e.g. code 404 for a missing resource.
                    throw new HttpException(response.code(), response.message());
                }
                // 2.check rsp json validation
                String json = response.body().string();
                Object object = json;
                // A String type returns the body text as is, even when it is not JSON.
                if (type != String.class) {
                    if (Map.class.isAssignableFrom(type)) {
                        // Map targets are parsed using the type captured by MapTypeToken rather
                        // than the concrete class.
                        Type mapType = new MapTypeToken(this).getType();
                        object = new Gson().fromJson(json, mapType);
                    } else {
                        object = new Gson().fromJson(json, type);
                    }
                }
                // Gson yields null for an empty body: with a bean type "" fails as "Invalid json
                // response", while with String "" succeeds. Malformed JSON throws and is caught
                // below.
                if (object != null) {
                    T t = (T) object;
                    notifySuccess(call, response, t);
                } else {
                    Exception e = new Exception("Invalid json response");
                    notifyFailure(call, e);
                }
            } catch (Exception e) {
                notifyFailure(call, e);
            } finally {
                // The body has been read and the response closed before the listener sees it, so
                // only its status and headers are of use there.
                CommonUtils.closeQuietly(response);
            }
        }

        final void notifyFailure(Call call, Exception e) {
            // The Handler runs posted notifiers in order on the main thread, after this method has
            // returned.
            handler.post(new FailureNotifier(this, call, e));
        }

        private void notifySuccess(Call call, Response response, T result) {
            handler.post(new SuccessNotifier(this, call, response, result));
        }
    }

    /**
     * Double-checked creation: the first builder wins, and later calls are ignored.
     */
    public static void init(OkHttpClient.Builder builder) {
        if (HttpClient.instance == null) {
            synchronized (HttpClient.class) {
                if (HttpClient.instance == null) {
                    HttpClient.instance = new HttpClient(builder.build());
                }
            }
        }
    }

    public static HttpClient getInstance() {
        if (HttpClient.instance == null) {
            // Fails until init has run.
            throw new IllegalArgumentException("Http has not been inited!!!");
        }
        return HttpClient.instance;
    }

    public static void initSecondary(OkHttpClient.Builder builder) {
        if (HttpClient.secondaryInstance == null) {
            synchronized (HttpClient.class) {
                if (HttpClient.secondaryInstance == null) {
                    HttpClient.secondaryInstance = new HttpClient(builder.build());
                }
            }
        }
    }

    public static HttpClient getSecondary() {
        if (HttpClient.secondaryInstance == null) {
            throw new IllegalArgumentException("Http has not been inited!!!");
        }
        return HttpClient.secondaryInstance;
    }

    /**
     * Chained key/value builder; getParams returns the live map, ready for postMap.
     */
    public static class RequestParams {
        Map<String, Object> params = new HashMap<>();

        public RequestParams add(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Map<String, Object> getParams() {
            return params;
        }
    }
}

/*
 * Encrypts outgoing API requests. For string bodies, the JSON content is wrapped with a client
 * description and replaced by encrypted bytes. For file bodies, the content stays as it is and
 * only the Addition-Header value is wrapped, encrypted and Base64-encoded. Both paths go through
 * buildPayload, so the server sees the same envelope either way. Requests with any other body
 * type, or no body, pass through untouched. ResponseDecodeInterceptor decrypts responses for these
 * same two body types.
 */
package com.alrenor.network.interceptor;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import base.lib.net.FileRequestBody;
import base.lib.net.StringRequestBody;
import base.lib.util.DeviceUtils;

import com.alrenor.account.AccountManager;
import com.alrenor.account.model.LoginResponse;
import com.alrenor.common.ChannelUtils;
import com.alrenor.common.SecurityEncryptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEncodeInterceptor implements Interceptor {

    private final Context context;

    public RequestEncodeInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        final RequestBody body = original.body();

        // The instanceof checks decide which requests get encrypted; a body of any other class,
        // and a null body, fall to the last branch.
        if (body instanceof StringRequestBody) {
            return encryptBody(chain, original, (StringRequestBody) body);
        } else if (body instanceof FileRequestBody) {
            return appendHeader(chain, original);
        } else {
            return chain.proceed(original);
        }
    }

    private Response appendHeader(Chain chain, Request request) throws IOException {
        // The header may be absent. buildPayload treats a null value as empty, so the payload then
        // carries only id and client.
        String header = request.header("Addition-Header");
        byte[] payload = buildPayload(header);
        // NO_WRAP keeps the Base64 text on one line, because a header value cannot hold line
        // breaks.
        String encoded = Base64.encodeToString(payload, Base64.NO_WRAP);
        Request.Builder requestBuilder = request.newBuilder();
        // header() replaces the existing value instead of adding a second Addition-Header.
        requestBuilder.header("Addition-Header", encoded);
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    private Response encryptBody(Chain chain, Request request, StringRequestBody body)
            throws IOException {
        String content = body.getContent();
        byte[] bytes = buildPayload(content);

        // The encrypted bytes are stored in the body object itself, so the original request is
        // passed on without being rebuilt.
        body.setBytes(bytes);
        return chain.proceed(request);
    }

    // wraps the content together with the client description and encrypts it
    private byte[] buildPayload(String content) throws IOException {
        // Builds {"id": current millis, "client": {...}, "data": parsed content}, leaves out data
        // when content is null or empty, then encrypts the JSON text.
        try {
            Point screenSize = DeviceUtils.getScreenSize(context);
            JSONObject object = new JSONObject();
            long time = System.currentTimeMillis();

            object.put("id", time);
            // loginData is used below without a null check, so this call must return an object
            // even when no account is logged in.
            LoginResponse loginData = AccountManager.getInstance().getLoginData();

            JSONObject ret = new JSONObject();
            ret.put("os", "android");
            ret.put("versionCode", 11);
            ret.put("versionName", "1.2.1");
            String deviceId = DeviceUtils.getDeviceIdentifier(context);
            ret.put("uuid", deviceId);
            ret.put("utdid", deviceId);
            ret.put("uid", loginData.getUcid());
            ret.put("thirdPartyName", loginData.getThirdPartyLoginTypeName());
            ret.put("si", AccountManager.getInstance().pendingTag);
            ret.put("clusterCode", loginData.getClusterCode());
            ret.put("ticket", loginData.getServiceTicket());
            ret.put("api", Build.VERSION.SDK_INT);
            ret.put("build", "170120094146");
            ret.put("model", Build.MODEL);
            ret.put("brand", Build.BRAND);
            ret.put("imei", DeviceUtils.getImei(context));
            ret.put("imsi", DeviceUtils.getImsi(context));
            ret.put("mac", DeviceUtils.getMacAddress(context));
            ret.put("screen", screenSize.x + "x" + screenSize.y);
            ret.put("ch", ChannelUtils.getChannelId());
            ret.put("appId", "240");
            object.put("client", ret);

            if (!TextUtils.isEmpty(content)) {
                // content must be the text of a JSON object; an array or malformed text raises
                // JSONException, which becomes an IOException below.
                JSONObject data = new JSONObject(content);
                object.put("data", data);
            }

            content = object.toString();
            // A null result from the encryptor is turned into an IOException, so OkHttp reports
            // the call as failed.
            byte[] bytes = SecurityEncryptor.encryptWithHeader(context, content);
            if (bytes != null) {
                return bytes;
            } else {
                throw new IOException("Encode failed!");
            }
        } catch (JSONException e) {
            // Wrapping the exception keeps intercept within its IOException contract, so JSON
            // errors fail the call the same way network errors do.
            throw new IOException(e);
        }

    }
}

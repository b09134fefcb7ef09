/*
 * Wraps and encrypts each request whose body is a StringRequestBody before it is sent. The body's
 * JSON text becomes the data member of an envelope that also holds a millisecond id and a client
 * block with the platform, SDK level, AccountManager pendingTag and a device description string.
 * The encrypted envelope is written back into the same body object, and the request then proceeds.
 * Other bodies pass through as they are.
 */
package com.alrenor.account.request.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import base.lib.net.StringRequestBody;
import base.lib.util.DeviceUtils;

import com.alrenor.account.AccountManager;
import com.alrenor.common.SecurityEncryptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptInterceptor implements Interceptor {

    private final Context context;

    public EncryptInterceptor(Context context) {
        // Only hold application context
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        if (requestBody instanceof StringRequestBody) {
            StringRequestBody originalRequestBody = (StringRequestBody) requestBody;

            try {
                JSONObject data = new JSONObject();
                data.put("id", System.currentTimeMillis());

                JSONObject client = new JSONObject();
                client.put("os", "android");
                client.put("ve", 11);
                // When pendingTag is null, org.json's put removes the key, so the envelope then
                // has no si.
                client.put("si", AccountManager.getInstance().pendingTag);

                client.put("fr", "android" + Build.VERSION.SDK_INT);

                client.put("appId", "240");

                String uniqueId = DeviceUtils.getDeviceIdentifier(context);
                String imei = DeviceUtils.getImei(context);
                String imsi = DeviceUtils.getImsi(context);

                StringBuilder builder = new StringBuilder();
                // Builds pipe-separated name:value pairs ending with the model, e.g.
                // mac:<mac>|utdid:<id>|uniqueid:<id>|imei:<imei>|imsi:<imsi>|model:<model>; utdid
                // and uniqueid carry the same identifier.
                builder.append("mac:").append(DeviceUtils.getMacAddress(context)).append("|");
                builder.append("utdid:").append(uniqueId).append("|");
                builder.append("uniqueid:").append(uniqueId).append("|");
                builder.append("imei:").append(imei).append("|");
                builder.append("imsi:").append(imsi).append("|");
                builder.append("model:").append(Build.MODEL);
                client.put("ex", builder.toString());

                data.put("client", client);

                String content = originalRequestBody.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // The content must be the text of a JSON object; anything else throws
                    // JSONException, which is rethrown as IOException so the call fails instead of
                    // sending an unwrapped body. Empty content leaves out the data member.
                    data.put("data", new JSONObject(content));
                }

                // Encrypt the content
                byte[] bytes = SecurityEncryptor.encryptWithHeader(context, data.toString());
                if (bytes == null) {
                    throw new IOException("Encode failed!");
                }
                // The body is changed in place, so the original request object goes out carrying
                // the encrypted bytes.
                originalRequestBody.setBytes(bytes);
            } catch (JSONException e) {
                // Wrap the exception if it happens
                throw new IOException(e);
            }
        }
        return chain.proceed(request);
    }
}

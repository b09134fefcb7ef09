/*
 * Decrypts and unwraps responses to requests whose bodies RequestEncodeInterceptor encrypts. After
 * the call proceeds, the bytes of a successful response are decrypted, parsed as a JSON envelope
 * and split in two. The envelope becomes an ApiResponse; on success, only the "data" JSON text is
 * handed on as the new body. An error envelope throws HttpException. If the error code is
 * not-logged-in and an account is logged in, the interceptor first posts NotLoginRunnable to the
 * main thread; that runnable reads this object's context.
 */
package com.alrenor.network.interceptor;

import android.content.Context;

import base.lib.net.FileRequestBody;
import base.lib.net.HttpException;
import base.lib.net.StringRequestBody;
import base.lib.util.ThreadUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alrenor.account.AccountManager;
import com.alrenor.common.SecurityEncryptor;
import com.alrenor.api.ApiResponse;
import com.alrenor.api.ErrorCode;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseDecodeInterceptor implements Interceptor {

    final Context context;

    public ResponseDecodeInterceptor(Context appContext) {
        context = appContext.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        Response response = chain.proceed(request);
        // Unsuccessful HTTP statuses and other body types come back untouched, so callers see the
        // raw response in those cases.
        if (response.isSuccessful() && (requestBody instanceof StringRequestBody
                || requestBody instanceof FileRequestBody)) {
            ResponseBody body = response.body();
            // bytes() reads and closes the original body, so each path that returns a response
            // must attach a new body.
            byte[] bytes = body.bytes();
            if (bytes != null && bytes.length > 0) {
                try {
                    bytes = SecurityEncryptor.decryptWithHeader(context, bytes);
                    if (bytes != null) {
                        String content = new String(bytes, "utf-8");
                        // The decrypted text must be a JSON object; otherwise Gson throws and the
                        // call fails.
                        JsonObject object = new JsonParser().parse(content).getAsJsonObject();
                        // the "data" part is passed on as the new body, the rest is the envelope
                        JsonElement jsonElement = object.get("data");
                        String data = null;
                        if (jsonElement != null) {
                            data = jsonElement.toString();
                        }
                        object.remove("data");
                        // With data removed, Gson maps only the envelope fields, such as code and
                        // message.
                        ApiResponse res = new Gson().fromJson(object, ApiResponse.class);

                        if (res.isSuccess()) {
                            res.data = data;

                            ResponseBody responseBody = ResponseBody
                                    .create(body.contentType(), res.data != null ? res.data : "");
                            response = response.newBuilder().body(responseBody).build();
                        } else {
                            // The logout is triggered only while an account is logged in;
                            // otherwise a NotLogin error just throws.
                            if (res.getCode() == ErrorCode.NotLogin.code && AccountManager.getInstance()
                                    .isLoggedIn()) {
                                // Interceptors run on the calling thread, which need not be the
                                // main thread, and a Toast needs the main thread.
                                ThreadUtils.runOnMain(new NotLoginRunnable(this));
                            }
                            throw new HttpException(res.getCode(), res.getMessage());
                        }
                    } else {
                        throw new IOException("Decode failed!");
                    }
                } catch (Exception e) {
                    throw e;
                }
            } else {
                // An empty successful body skips decryption and is replaced by a zero-length body
                // with the same content type.
                response = response.newBuilder()
                        .body(ResponseBody.create(body.contentType(), new byte[0])).build();
            }
        }
        return response;
    }
}

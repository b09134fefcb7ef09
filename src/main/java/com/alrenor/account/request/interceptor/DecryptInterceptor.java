/*
 * Decrypts and unwraps account service responses for requests whose body is a StringRequestBody,
 * the same bodies EncryptInterceptor encrypts. A successful HTTP response is decrypted and parsed
 * as a JSON envelope. When the state code is 1, the body is replaced by one holding only the data
 * part; otherwise an ApiException with code, message and data is thrown, so callers see either the
 * payload or an error.
 */
package com.alrenor.account.request.interceptor;

import android.content.Context;

import base.lib.net.StringRequestBody;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alrenor.account.request.ApiException;
import com.alrenor.account.request.BaseResponse;
import com.alrenor.common.SecurityEncryptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * This interceptor will decrypt the response
 */
public class DecryptInterceptor implements Interceptor {

    private final Context context;

    public DecryptInterceptor(Context context) {
        // Only hold application context
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // If the response has passed encryption, decrypt it
        if (chain.request().body() instanceof StringRequestBody && response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            byte[] data = responseBody.bytes();
            if (data != null && data.length > 0) {
                final byte[] result;
                try {
                    result = SecurityEncryptor.decryptWithHeader(context, data);
                    if (result == null) {
                        throw new IOException("Decode failed!");
                    }
                    // Parse response data
                    String string = new String(result, "utf-8");

                    // A decrypted payload that is not a JSON object fails here with an unchecked
                    // exception, which the catch below rethrows.
                    JsonObject m = new JsonParser().parse(string).getAsJsonObject();
                    JsonElement dataElement = m.get("data");
                    // The data element is kept as raw JSON text and removed before Gson maps the
                    // rest, since BaseResponse.data is a String; e.g.
                    // {"state":{"code":1},"data":{"uid":5}} leaves the new body as {"uid":5}.
                    String dataResponse = dataElement == null ? null : dataElement.toString();
                    m.remove("data");
                    BaseResponse baseResponse = new Gson().fromJson(m, BaseResponse.class);
                    baseResponse.data = dataResponse;

                    if (baseResponse.isSuccess()) {// Request success, replace the body with the data part
                        MediaType contentType = responseBody.contentType();
                        // A missing data part becomes an empty body that keeps the original
                        // content type.
                        ResponseBody newRespBody = ResponseBody.create(contentType, baseResponse.data != null ? baseResponse.data : "");
                        response = response.newBuilder().body(newRespBody).build();
                    } else {// Error occurs
                        throw new ApiException(baseResponse.getStateCode(),
                                baseResponse.getStateMsg(),baseResponse.data);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        }
        return response;
    }
}

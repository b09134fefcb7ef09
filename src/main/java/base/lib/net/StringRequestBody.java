/*
 * JSON-typed request body that sends either a raw byte array, when one is set, or the content
 * string encoded as UTF-8.
 */
package base.lib.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class StringRequestBody extends RequestBody {
    private String content;
    private byte[] bytes;

    public StringRequestBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public MediaType contentType() {
        return HttpClient.JSON;
    }

    @Override
    public long contentLength() throws IOException {
        long contentLength = 0;
        // Bytes take precedence over content in both length and writing.
        if (bytes != null) {
            contentLength = bytes.length;
        } else if (!TextUtils.isEmpty(content)) {
            // Counts UTF-8 bytes, not characters, so "é" counts as 2; null or empty content gives
            // 0.
            contentLength = content.getBytes("utf-8").length;
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (bytes != null && bytes.length > 0) {
            sink.write(bytes);
        } else if (!TextUtils.isEmpty(content)) {
            sink.write(content.getBytes("utf-8"));
        }
    }
}

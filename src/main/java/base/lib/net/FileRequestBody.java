/*
 * Request body that streams a file from disk as application/octet-stream; HttpClient uses it for
 * uploads.
 */
package base.lib.net;

import java.io.File;
import java.io.IOException;

import base.lib.util.CommonUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileRequestBody extends RequestBody {
    private final File file;

    FileRequestBody(String file) {
        this(new File(file));
    }

    FileRequestBody(File file) {
        this.file = file;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() throws IOException {
        // A missing path or a directory reports length 0, but writeTo still opens the file, so the
        // upload fails with the exception Okio.source throws.
        return file.exists() && file.isFile() ? file.length() : 0;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSource source = null;
        try {
            // The source is closed in the finally block whether or not writing succeeds; the sink
            // belongs to OkHttp.
            source = Okio.buffer(Okio.source(file));
            sink.writeAll(source);
        } finally {
            CommonUtils.closeQuietly(source);
        }
    }
}

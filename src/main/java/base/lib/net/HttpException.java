/*
 * IOException carrying an HTTP status code and reason phrase. JsonCallback raises it for non-2xx
 * replies so failure handlers can test the code, e.g. isCode(e, 404).
 */
package base.lib.net;

import java.io.IOException;

public class HttpException extends IOException {
    private final int code;
    private final String message;

    public HttpException(int code, String message) {
        super("Response error, code:" + code + " msg:" + message);
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getErrorMessage() {
        return message;
    }

    /**
     * False for any exception that is not an HttpException.
     */
    public static boolean isCode(Exception e, int code) {
        return e instanceof HttpException && code == ((HttpException) e).getCode();
    }
}

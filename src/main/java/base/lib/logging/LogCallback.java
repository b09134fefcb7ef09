/*
 * Sink that Logger.report forwards caller tags with throwables or messages to.
 */
package base.lib.logging;

public interface LogCallback {
    void print(String writer, Throwable e);

    void print(String writer, String message);
}

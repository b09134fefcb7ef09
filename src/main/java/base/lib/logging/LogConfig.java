/*
 * One static threshold compared by isLoggable; left unset, it is 0, so no level logs.
 */
package base.lib.logging;

/**
 * Log level shared by the Logger methods: a call at level n (1 verbose .. 5 error) is logged while
 * level >= n, so 0 turns every level off.
 */
public class LogConfig {
    public static int level;

    public static boolean isLoggable(int requested) {
        return level >= requested;
    }
}

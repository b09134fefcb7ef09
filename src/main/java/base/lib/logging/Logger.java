/*
 * Static logging front end over android.util.Log. The level methods verbose, debug, info, warn and
 * error each ask LogConfig.isLoggable with their own level. Only when that passes do they format
 * the message and build a tag from the calling class, method and line. report skips the level
 * check and hands the tag plus a throwable or text to the static callback, and does nothing while
 * the callback is unset. setEnabled stores 99 or 0 in LogConfig.level, which isLoggable then
 * reads.
 */
package base.lib.logging;

import android.util.Log;

public class Logger {
    /**
     * Receives every report call; report copies it into a local first, so a concurrent reset to
     * null between the null check and the call cannot cause a NullPointerException.
     */
    public static LogCallback callback;

    public static void setEnabled(boolean enable) {
        LogConfig.level = enable ? 99 : 0;
    }

    public static void verbose(String format, Object... args) {
        // Levels rise from 1 for verbose to 5 for error; when the level is not loggable, neither
        // formatting nor the stack walk for the tag happens.
        boolean loggable = LogConfig.isLoggable(1);
        if (loggable) {
            String message = format(format, args);
            if (loggable) {
                Log.v(callerTag(), message);
            }
        }
    }

    public static void debug(String format, Object... args) {
        boolean loggable = LogConfig.isLoggable(2);
        if (loggable) {
            String message = format(format, args);
            if (loggable) {
                Log.d(callerTag(), message);
            }
        }
    }

    public static void debug(Throwable throwable) {
        boolean loggable = LogConfig.isLoggable(2);
        if (loggable) {
            Log.d(callerTag(), "debug", throwable);
        }
    }

    public static void info(String format, Object... args) {
        boolean loggable = LogConfig.isLoggable(3);
        if (loggable) {
            String message = format(format, args);
            if (loggable) {
                Log.i(callerTag(), message);
            }
        }
    }

    public static void warn(String format, Object... args) {
        boolean loggable = LogConfig.isLoggable(4);
        if (loggable) {
            String message = format(format, args);
            if (loggable) {
                Log.w(callerTag(), message);
            }
        }
    }

    public static void warn(Throwable throwable) {
        boolean loggable = LogConfig.isLoggable(4);
        if (loggable) {
            Log.w(callerTag(), "warning", throwable);
        }
    }

    public static void error(String format, Object... args) {
        boolean loggable = LogConfig.isLoggable(5);
        if (loggable) {
            String message = format(format, args);
            if (loggable) {
                Log.e(callerTag(), message);
            }
        }
    }

    public static void error(Throwable throwable) {
        boolean loggable = LogConfig.isLoggable(5);
        if (loggable) {
            Log.e(callerTag(), "error", throwable);
        }
    }

    public static void report(Throwable throwable) {
        LogCallback current = callback;
        if (current != null) {
            String tag = callerTag();
            current.print(tag, throwable);
        }
    }

    public static void report(String info) {
        LogCallback current = callback;
        if (current != null) {
            String tag = callerTag();
            current.print(tag, info);
        }
    }

    /**
     * A null format gives an empty string. With no arguments the format is returned untouched, so
     * a literal '%' in a plain message is safe. A pattern that String.format rejects, such as
     * format("%d", "x"), has its exception printed and the raw pattern is returned.
     */
    private static String format(String format, Object... args) {
        String f = "";
        if (format != null) {
            f = format;
            if (args != null && args.length > 0) {
                try {
                    f = String.format(format, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    // Index 4 is the code that called the public logging method.
    private static String callerTag() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // This fixed depth holds only when callerTag is called directly from one of the public
        // logging methods; calling it through any extra helper would tag the wrong frame.
        StackTraceElement stackTraceElement = stackTrace[4];
        String className = stackTraceElement.getClassName();
        StringBuffer builder = new StringBuffer();
        className = className.substring(className.lastIndexOf('.') + 1);
        builder.append(className);
        builder.append("#").append(stackTraceElement.getMethodName());
        builder.append("#").append(stackTraceElement.getLineNumber());
        return builder.toString();
    }
}

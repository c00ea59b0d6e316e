package log;

import android.util.Log;

import logging.LogSink;

/**
 * The app's tagged logger over logcat. Messages given with arguments are {@link String#format}
 * patterns; a message without arguments is written as it is.
 */
public class Logger implements LogSink {
    public static final Logger INSTANCE = new Logger("App");

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /** Debug line with a tag of its own, for callers without a logger instance. */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    private static String format(String msg, Object[] args) {
        if (args == null || args.length == 0) return String.valueOf(msg);
        try {
            return String.format(msg, args);
        } catch (java.util.IllegalFormatException e) {
            return msg;
        }
    }

    @Override
    public void log(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void logFormat(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void info(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void infof(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void debug(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public void d(String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public void warn(String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public void warn(String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public void error(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public void error(String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /** Short name of {@link #info(String, Object...)} kept by some callers. */
    public void a(String msg) {
        info(msg);
    }

    /** Short name of {@link #warn(String, Object...)} kept by some callers. */
    public void b(String msg, Object... args) {
        warn(msg, args);
    }

    /** Short name of a failure line kept by some callers. */
    public void f(String msg) {
        warn(msg);
    }
}

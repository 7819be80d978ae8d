/*
 * Routes every log call to android.util.Log at debug, info, warn or error level, prefixing each
 * tag with one shared volatile prefix. The many aliases at a level differ only in name. Messages
 * pass through String.valueOf, so a null message logs as the text null. Throwable-only error calls
 * use the throwable's message as their text.
 */
package app.util2;

import android.util.Log;

import java.util.Locale;

/**
 * Static log facade over android.util.Log. Every tag gets the prefix set by
 * {@link #setTagPrefix(String)}.
 */
public final class Logger {

    /**
     * Volatile so a prefix set on one thread is seen by logging calls on others; it starts empty,
     * so tags pass unchanged until setTagPrefix is called.
     */
    private static volatile String tagPrefix = "";

    private Logger() {
    }

    public static void setTagPrefix(String prefix) {
        // Null is stored as an empty string, so tag() never produces a leading "null".
        tagPrefix = prefix == null ? "" : prefix;
    }

    private static String tag(String tag) {
        return tagPrefix + tag;
    }

    /**
     * String.valueOf turns a null message into the text null instead of passing null on to Log.
     */
    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    // debug level

    public static void log(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.d(tag(tag), text(msg), tr);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag(tag), text(msg), tr);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void a(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void logLifeCycle(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    /** Formats {@code format} with {@code args} (Locale.US) and logs the result at debug level. */
    public static void logFormatted(String tag, String format, Object... args) {
        String msg;
        try {
            // Locale.US keeps number formatting the same whatever the device language, so 1.5
            // never becomes 1,5.
            msg = String.format(Locale.US, format, args);
        } catch (Exception e) {
            // A bad pattern or mismatched arguments fall back to logging the raw format string
            // rather than throwing from a log call.
            msg = format;
        }
        Log.d(tag(tag), msg);
    }

    // info level

    public static void info(String tag, String msg) {
        Log.i(tag(tag), text(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), text(msg));
    }

    // warn level

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void warn(String tag, Throwable tr) {
        // Log.w with a Throwable and no message logs only the stack trace.
        Log.w(tag(tag), tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag(tag), text(msg), tr);
    }

    public static void warn(String tag, String msg, Object detail) {
        // The detail object is appended after a space by string concatenation, so a null detail
        // shows as null.
        Log.w(tag(tag), text(msg) + " " + detail);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag(tag), tr);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag(tag), text(msg));
    }

    // error level

    public static void error(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void error(String tag, Throwable tr) {
        // The throwable's message becomes the text; a null throwable, or one without a message,
        // logs the text null.
        Log.e(tag(tag), text(tr == null ? null : tr.getMessage()), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), text(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag(tag), text(tr == null ? null : tr.getMessage()), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), text(msg), tr);
    }

    public static void exception(String tag, Throwable tr) {
        Log.e(tag(tag), text(tr == null ? null : tr.getMessage()), tr);
    }

    public static void logException(String tag, Throwable tr) {
        Log.e(tag(tag), text(tr == null ? null : tr.getMessage()), tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), text(msg), tr);
    }

    public static void logThrowable(String tag, Throwable tr) {
        Log.e(tag(tag), text(tr == null ? null : tr.getMessage()), tr);
    }

    public static void logError(String tag, Throwable tr) {
        Log.e(tag(tag), text(tr == null ? null : tr.getMessage()), tr);
    }

    public static void report(String tag, Throwable tr) {
        Log.e(tag(tag), text(tr == null ? null : tr.getMessage()), tr);
    }
}

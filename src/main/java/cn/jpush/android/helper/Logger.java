/*
 * Maps the module's log levels onto android.util.Log: verbose to v; debug, debugAlways and log to
 * d; info and notice to i; warn, warning and warnAlways to w; and error, errorAlways, critical and
 * fatal to e. The Always variants log exactly like the others, with no extra filtering.
 */
package cn.jpush.android.helper;

import android.util.Log;

/** The push module's log, over android.util.Log. */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugAlways(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void notice(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warnAlways(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorAlways(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void critical(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * fatal only logs at error level and does not stop the process.
     */
    public static void fatal(String tag, String msg) {
        Log.e(tag, msg);
    }
}

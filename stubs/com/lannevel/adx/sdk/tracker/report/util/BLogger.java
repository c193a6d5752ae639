// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk.tracker.report.util): printf-style logging through
// android.util.Log; a text given without arguments is logged as it is.
package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

public class BLogger {
    private static String format(String fmt, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(fmt) : String.format(fmt, args);
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }
}

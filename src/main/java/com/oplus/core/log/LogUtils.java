/*
 * Writes a debug log line, calling the supplier each time to build the text.
 */
package com.oplus.core.log;

import android.util.Log;

import java.util.function.Supplier;

/**
 * Logs a message that is built only when it is written.
 */
public class LogUtils {

    public static void log(String tag, Supplier<String> message) {
        Log.d(tag, message.get());
    }
}

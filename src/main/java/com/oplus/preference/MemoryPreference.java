/*
 * Keeps key-value pairs in an in-memory map for the life of the instance. Longs are stored as
 * decimal text and parsed back when read, so both getters share one map.
 */
package com.oplus.preference;

import android.text.TextUtils;

import com.oplus.core.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class MemoryPreference {

    private Map<String, String> cache = new HashMap<>();

    private static String buildLogMessage(String key, String value, NumberFormatException exception) {
        return "getLong key=" + key + ", value=" + value + ", exception="
                + exception.toString();
    }

    public long getLong(String key, long defaultVal) {
        String strVal = cache.get(key);
        // A missing key or an empty string both yield the default, so storing "" through putString
        // reads back as unset.
        if (TextUtils.isEmpty(strVal)) {
            return defaultVal;
        }
        try {
            return Long.parseLong(strVal);
        } catch (NumberFormatException exception) {
            // Text that is not a decimal long, such as "12a" stored through putString, is logged
            // through a supplier that builds the message only when called, and the default is
            // returned.
            LogUtils.log(
                    "MemoryPreference",
                    () -> buildLogMessage(key, strVal, exception));
            return defaultVal;
        }
    }

    public String getString(String key, String defaultVal) {
        String strVal = cache.get(key);
        if (!TextUtils.isEmpty(strVal)) {
            return strVal;
        }
        return defaultVal;
    }

    public void putLong(String key, long value) {
        cache.put(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        cache.put(key, value);
    }
}

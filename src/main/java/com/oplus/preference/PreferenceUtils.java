/*
 * Static facade over one shared MemoryPreference, so every caller reads and writes the same map.
 * The Context arguments are accepted but not used.
 */
package com.oplus.preference;

import android.content.Context;

public class PreferenceUtils {

    private static final MemoryPreference store = new MemoryPreference();

    public static String getSsoid(Context context) {
        // Returns "0" until a non-empty "ssoid" value has been stored.
        return store.getString("ssoid", "0");
    }

    public static void putLong(Context context, String key, long value) {
        store.putLong(key, value);
    }

    public static void putString(Context context, String key, String value) {
        store.putString(key, value);
    }

    public static long getLong(Context context, String key, long defaultVal) {
        return store.getLong(key, defaultVal);
    }

    public static String getString(Context context, String key, String defaultVal) {
        return store.getString(key, defaultVal);
    }
}

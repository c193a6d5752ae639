// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk.tracker.report.util): string maps kept as JSON in
// shared preferences.
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class SharedPreferencesHelper {
    private static SharedPreferencesHelper instance;
    private final SharedPreferences prefs;

    private SharedPreferencesHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("adx_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public void putHashMap(String key, HashMap<String, String> map) {
        prefs.edit().putString(key, new JSONObject(map).toString()).apply();
    }

    public HashMap<String, String> getHashMap(String key) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(prefs.getString(key, "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, json.optString(k));
            }
        } catch (Exception e) {
            BLogger.e("ADX", "prefs %s: %s", key, e.toString());
        }
        return map;
    }
}

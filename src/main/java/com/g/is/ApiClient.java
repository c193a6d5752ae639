/*
 * Hands out service objects by name from one lazily created singleton, and all of them share one
 * OkHttpClient.
 */
package com.g.is;

import com.frxxz.zyldq.R;

import okhttp3.OkHttpClient;

/**
 * Gives the HTTP services by name; "confme" is the config server at the setting
 * R.string.confme_base_url.
 */
public class ApiClient {
    private static ApiClient instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Object getService(String name) {
        if (!"confme".equals(name)) {
            return null;
        }
        // A new ConfigApi is built on each call. It reads the base URL through ContextHolder, so
        // the holder must already be set.
        return new ConfigApi(client, ContextHolder.getContext().getString(R.string.confme_base_url));
    }
}

/*
 * Wraps the config server endpoints as OkHttp calls, which the caller still has to enqueue or
 * execute. ApiClient builds it with the shared client.
 */
package com.g.is;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The config server's calls: each POSTs its JSON body to the base URL plus the call's name.
 */
public class ConfigApi {
    private final OkHttpClient client;
    private final String baseUrl;

    ConfigApi(OkHttpClient client, String baseUrl) {
        this.client = client;
        this.baseUrl = baseUrl;
    }

    public Call fetchSlsConfig(RequestBody body) {
        return post("fetchSlsConfig", body);
    }

    public Call reportError(RequestBody body) {
        return post("reportError", body);
    }

    private Call post(String name, RequestBody body) {
        // The name is appended as is, so baseUrl needs its trailing slash: a base ending in
        // "/api/" gives ".../api/reportError".
        return client.newCall(new Request.Builder().url(baseUrl + name).post(body).build());
    }
}

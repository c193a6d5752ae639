/*
 * Adapts OkHttp's background callbacks into two main-thread methods that subclasses implement.
 */
package com.g.is;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answers a config server call on the main thread: the body of a 2xx reply, else the HTTP code
 * (-1 for a network failure) and a message.
 */
public abstract class HttpCallback implements Callback {
    /**
     * Bound to the main looper, so onSuccess and the int-coded onFailure always run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(String result);

    public abstract void onFailure(int code, String result);

    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        final boolean ok = response.isSuccessful();
        final String body;
        try {
            // The body is read on OkHttp's thread before posting. A read error goes through
            // onFailure(Call, IOException), so subclasses see it as code -1.
            body = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    onSuccess(body);
                } else {
                    onFailure(code, body);
                }
            }
        });
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null.
                onFailure(-1, String.valueOf(e.getMessage()));
            }
        });
    }
}

/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: the values a run sets on it (eCPM, failure, click). */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public final class StubControl {
    /** eCPM in fen that the next loaded ads carry. */
    public static int ecpm;
    /** When set, a show also clicks. */
    public static boolean click;
    static int errorCode;
    static String errorMsg;

    private StubControl() {
    }

    /** From now on start and every load answer with this error. */
    public static void fail(int code, String msg) {
        errorCode = code;
        errorMsg = msg;
    }

    public static void reset() {
        ecpm = 0;
        click = false;
        errorMsg = null;
    }

    interface ErrorListener {
        void onError(int code, String msg);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answers on the main looper: the switched-on error, else the load. */
    static void answer(ErrorListener error, Runnable load) {
        post(() -> {
            if (errorMsg != null) {
                error.onError(errorCode, errorMsg);
            } else {
                load.run();
            }
        });
    }
}

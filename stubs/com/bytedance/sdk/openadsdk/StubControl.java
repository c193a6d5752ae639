/* Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk: the values a run sets on it (price, failure, click). */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class StubControl {
    /** Price in fen that the next loaded ads carry (media extra "price", mediation ecpm). */
    public static int price;
    /** Interaction type of the next loaded ads (TTAdConstant.INTERACTION_TYPE_DOWNLOAD for download ads). */
    public static int interactionType;
    /** Package of the app the next loaded ads advertise (media extra "ad_package_name"), or null. */
    public static String packageName;
    /** Network name and bidding type the mediation ecpm info of the next loaded ads reports. */
    public static String sdkName = "pangle";
    public static int biddingType;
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
        price = 0;
        interactionType = 0;
        packageName = null;
        sdkName = "pangle";
        biddingType = 0;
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

// Stand-in for the AnyThink SDK (com.anythink): what a run sets for every AnyThink stand-in, and the load/show state
// its full-screen ads share.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class StubControl {
    /** eCPM (yuan) of the top ad a load gives. */
    public static double ecpm;
    /** When errorMsg is set, start and loads fail with this code and message. */
    public static String errorCode = "0";
    public static String errorMsg;
    /** When set, a show also clicks the ad. */
    public static boolean click;
    /** When cleared, a load succeeds without a top ad (no fill). */
    public static boolean fill = true;

    public static void reset() {
        ecpm = 0;
        fail("0", null);
        click = false;
        fill = true;
    }

    public static void fail(String code, String msg) {
        errorCode = code;
        errorMsg = msg;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Load and show state of one placement's ad. */
    public static class Ad {
        public final String unitId;
        public int loads, shows;
        private ATAdInfo top;

        public Ad(String unitId) {
            this.unitId = unitId;
        }

        /** Runs the load on the main looper: onError with the switched-on failure, else onLoaded with a new top ad. */
        protected void load(Runnable onLoaded, java.util.function.Consumer<AdError> onError) {
            loads++;
            AdError error = errorMsg == null ? null : new AdError(errorCode, errorMsg);
            post(() -> {
                if (error != null) {
                    onError.accept(error);
                } else {
                    top = fill ? new ATAdInfo(unitId, ecpm, UUID.randomUUID().toString()) : null;
                    onLoaded.run();
                }
            });
        }

        public boolean isAdReady() {
            return top != null && shows == 0;
        }

        public ATAdStatusInfo checkAdStatus() {
            return new ATAdStatusInfo(top);
        }

        protected ATAdInfo shown() {
            shows++;
            return top;
        }
    }
}

// Stand-in for the Sigmob SDK (com.sigmob.windad): what a run sets for every Sigmob stand-in, and the bid record they
// share.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class StubControl {
    /** eCPM (cents, as text) that loaded ads carry. */
    public static String ecpm;
    /** When errorMsg is set, init and loads fail with this code and message. */
    public static int errorCode;
    public static String errorMsg;
    /** When set, a show also clicks the ad. */
    public static boolean click;
    /** Ads a native load answers with. */
    public static int count = 1;

    public static void reset() {
        ecpm = null;
        fail(0, null);
        click = false;
        count = 1;
    }

    public static void fail(int code, String msg) {
        errorCode = code;
        errorMsg = msg;
    }

    public static WindAdError error() {
        return errorMsg == null ? null : new WindAdError(errorCode, errorMsg);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Holds the placement and price of an ad and records the win/loss notices and shows. */
    public static class Bid {
        public final String placementId;
        public final String ecpm = StubControl.ecpm;
        public final WindAdMetaData metaData = new WindAdMetaData(UUID.randomUUID().toString());
        public Map<String, Object> winInfo, lossInfo;
        public boolean loaded;
        public int shows;

        public Bid(String placementId) {
            this.placementId = placementId;
        }

        public String getEcpm() {
            return ecpm;
        }

        public WindAdMetaData getWindAdMetaData() {
            return loaded ? metaData : null;
        }

        public boolean isReady() {
            return loaded && shows == 0;
        }

        public void sendWinNotificationWithInfo(Map<String, Object> info) {
            winInfo = info;
        }

        public void sendLossNotificationWithInfo(Map<String, Object> info) {
            lossInfo = info;
        }
    }
}

// Stand-in for the GDT (com.qq.e) ad SDK: what a run sets for every GDT stand-in, and the bid record they share.
package com.qq.e.comm;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class StubControl {
    /** eCPM (cents) and level that loaded ads carry. */
    public static int ecpm;
    public static String ecpmLevel;
    /** When errorMsg is set, starts and loads fail with this code and message. */
    public static int errorCode;
    public static String errorMsg;
    /** When set, a show also clicks the ad. */
    public static boolean click;

    public static void fail(int code, String msg) {
        errorCode = code;
        errorMsg = msg;
    }

    public static AdError error() {
        return errorMsg == null ? null : new AdError(errorCode, errorMsg);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Holds the price an ad was loaded with and records the win/loss notices sent for it. */
    public static class Bid {
        public final String unitId;
        public final int ecpm = StubControl.ecpm;
        public final String ecpmLevel = StubControl.ecpmLevel;
        public int winPrice = -1, lossPrice = -1, lossReason;
        public String lossAdnId;
        public Map<String, Object> winInfo, lossInfo;
        public int shows;

        public Bid(String unitId) {
            this.unitId = unitId;
        }

        public int getECPM() {
            return ecpm;
        }

        public String getECPMLevel() {
            return ecpmLevel;
        }

        public void sendWinNotification(int price) {
            winPrice = price;
        }

        public void sendWinNotification(Map<String, Object> info) {
            winInfo = info;
        }

        public void sendLossNotification(int price, int reason, String adnId) {
            lossPrice = price;
            lossReason = reason;
            lossAdnId = adnId;
        }

        public void sendLossNotification(Map<String, Object> info) {
            lossInfo = info;
        }
    }
}

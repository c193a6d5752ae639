// Stand-in for the Baidu mobads SDK (com.baidu.mobads.sdk.api): what a run sets for every Baidu stand-in, and the bid
// record they share.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class StubControl {
    /** Price (ECPM level) that loaded ads carry. */
    public static String ecpmLevel;
    /** When errorMsg is set, init and loads fail with this code and message. */
    public static int errorCode;
    public static String errorMsg;
    /** When set, a show also clicks the ad. */
    public static boolean click;
    /** How many ads a feed load answers. */
    public static int adCount = 1;

    public static void fail(int code, String msg) {
        errorCode = code;
        errorMsg = msg;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Holds the price an ad was loaded with and records the bidding results sent for it. */
    public static class Bid {
        public final String unitId;
        public final String ecpmLevel = StubControl.ecpmLevel;
        public LinkedHashMap<String, Object> winInfo, lossInfo;
        public int shows;

        public Bid(String unitId) {
            this.unitId = unitId;
        }

        public String getECPMLevel() {
            return ecpmLevel;
        }

        /**
         * Both bidding notices only store the info and answer the listener at once, while the real
         * SDK sends the result to Baidu's ad server.
         */
        public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
            winInfo = info;
            if (listener != null) {
                listener.onBiddingResult(true, "", new HashMap<>());
            }
        }

        public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
            lossInfo = info;
            if (listener != null) {
                listener.onBiddingResult(true, "", new HashMap<>());
            }
        }
    }
}

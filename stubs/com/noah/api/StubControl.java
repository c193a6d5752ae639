// Stand-in for the Noah ad SDK (com.noah.api): what a run sets for every Noah stand-in, and the bid record they share.
package com.noah.api;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class StubControl {
    /** Price (cents) that loaded ads carry. */
    public static double price;
    /** When errorMsg is set, init and loads fail with this code and message. */
    public static int errorCode;
    public static String errorMsg;
    /** When set, a show also clicks the ad. */
    public static boolean click;
    /** Prices (cents) of the ads a native load answers with, one ad each; when unset, one ad at price. */
    public static double[] prices;

    public static void reset() {
        price = 0;
        fail(0, null);
        click = false;
        prices = null;
    }

    public static void fail(int code, String msg) {
        errorCode = code;
        errorMsg = msg;
    }

    static AdError error() {
        return errorMsg == null ? null : new AdError(errorCode, errorMsg);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Holds the unit, price and id of an ad and records the bidding notices and shows. */
    public static class Bid {
        public final String unitId;
        public final double price;
        public final String adId = UUID.randomUUID().toString();
        public Boolean win;
        public int noticeEcpm, noticeReason;
        public BiddingInfoList noticeInfo;
        public int shows;

        public Bid(String unitId) {
            this(unitId, StubControl.price);
        }

        public Bid(String unitId, double price) {
            this.unitId = unitId;
            this.price = price;
        }

        public double getPrice() {
            return price;
        }

        public boolean isValid() {
            return shows == 0;
        }

        public void sendNotification(boolean win, int ecpm, int reason, BiddingInfoList info) {
            this.win = win;
            noticeEcpm = ecpm;
            noticeReason = reason;
            noticeInfo = info;
        }
    }
}

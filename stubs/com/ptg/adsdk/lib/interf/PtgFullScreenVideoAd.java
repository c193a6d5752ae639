// Stand-in for the PTG SDK's full-screen video ad (com.ptg.adsdk.lib.interf.PtgFullScreenVideoAd): a show plays
// through its callbacks at once; shows and win/loss notices are recorded on it.
package com.ptg.adsdk.lib.interf;

import android.app.Activity;

public class PtgFullScreenVideoAd {
    public interface AdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onAdClose();
    }

    public final String unitId;
    public final int ecpm;
    private final boolean click;
    private AdInteractionListener listener;
    public int shows;
    public int winPrice = -1, lossPrice = -1;

    public PtgFullScreenVideoAd(String unitId, int ecpm, boolean click) {
        this.unitId = unitId;
        this.ecpm = ecpm;
        this.click = click;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setFullScreenVideoAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub runs every callback inside this call, and only when a listener is set, unlike the
     * real video, which reports them as it plays and closes.
     */
    public void showFullScreenVideoAd(Activity activity) {
        shows++;
        if (listener != null) {
            listener.onAdShow();
            if (click) {
                listener.onAdVideoBarClick();
            }
            listener.onVideoComplete();
            listener.onAdClose();
        }
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price) {
        lossPrice = price;
    }
}

// Stand-in for the PTG SDK's splash ad com.ptg.adsdk.lib.interf.PtgSplashAd: holds its listeners, readiness and eCPM;
// shows and win/loss notices are recorded on it.
package com.ptg.adsdk.lib.interf;

import android.view.ViewGroup;

public class PtgSplashAd {
    /** The app registers it with no callbacks. */
    public interface AdInteractionListener {
    }

    public final String unitId;
    /** Set by whoever loads the ad; cleared once it is shown. */
    public boolean ready;
    public AdInteractionListener interactionListener;
    public PtgAppDownloadListener downloadListener;
    public int ecpm;
    public ViewGroup shownIn;
    public int winPrice = -1, lossPrice = -1;

    public PtgSplashAd(String unitId) {
        this.unitId = unitId;
    }

    public boolean isReady() {
        return ready;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(PtgAppDownloadListener listener) {
        downloadListener = listener;
    }

    public int getEcpm() {
        return ecpm;
    }

    /**
     * This only records the container and clears ready: nothing is rendered into the container and
     * no listener is called, whereas the PTG SDK shows the splash in it.
     */
    public void showSplashAd(ViewGroup container) {
        shownIn = container;
        ready = false;
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price) {
        lossPrice = price;
    }
}

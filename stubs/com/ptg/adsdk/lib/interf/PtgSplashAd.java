// Stand-in for the PTG SDK's splash ad com.ptg.adsdk.lib.interf.PtgSplashAd: holds its listeners and readiness.
package com.ptg.adsdk.lib.interf;

public class PtgSplashAd {
    /** The app registers it with no callbacks. */
    public interface AdInteractionListener {
    }

    public final String unitId;
    /** Set by whoever loads the ad; cleared once it is shown. */
    public boolean ready;
    public AdInteractionListener interactionListener;
    public PtgAppDownloadListener downloadListener;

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
}

// Stand-in for the PTG SDK's ad loader (com.ptg.adsdk.lib.provider.PtgAdNative): loads splash and full-screen video
// ads for a unit id and answers on the main looper with the eCPM, or the failure, that a run sets here.
package com.ptg.adsdk.lib.provider;

import android.os.Handler;
import android.os.Looper;

import com.ptg.adsdk.lib.interf.PtgFullScreenVideoAd;
import com.ptg.adsdk.lib.interf.PtgSplashAd;

public class PtgAdNative {
    /** eCPM (cents) that loaded ads carry. */
    public static int ecpm;
    /** When errorMsg is set, loads fail with this code and message. */
    public static int errorCode;
    public static String errorMsg;
    /** When set, a full-screen show also clicks the ad. */
    public static boolean click;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(PtgSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(PtgFullScreenVideoAd ad);
    }

    public void loadSplashAd(final String unitId, long timeoutMs, final SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorMsg != null) {
                    listener.onError(errorCode, errorMsg);
                    return;
                }
                PtgSplashAd ad = new PtgSplashAd(unitId);
                ad.ecpm = ecpm;
                ad.ready = true;
                listener.onSplashAdLoad(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(final String unitId, final FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorMsg != null) {
                    listener.onError(errorCode, errorMsg);
                } else {
                    listener.onFullScreenVideoAdLoad(new PtgFullScreenVideoAd(unitId, ecpm, click));
                }
            }
        });
    }
}

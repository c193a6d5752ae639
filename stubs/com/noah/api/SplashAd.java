// Stand-in for Noah's splash com.noah.api.SplashAd: load and show answer through the listener on the main looper.
package com.noah.api;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd extends StubControl.Bid {
    private final AdListener listener;
    public ViewGroup container;

    public interface AdListener {
        void onAdError(AdError adError);

        void onAdLoaded(SplashAd ad);

        void onAdShown(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdSkip(SplashAd ad);

        void onAdTimeOver(SplashAd ad);
    }

    private SplashAd(String unitId, AdListener listener) {
        super(unitId);
        this.listener = listener;
    }

    /** options: request options, not used by the stand-in. */
    public static void getAd(Context context, Object options, String unitId, AdListener listener) {
        AdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onAdError(error);
            } else {
                listener.onAdLoaded(new SplashAd(unitId, listener));
            }
        });
    }

    public String getAdId() {
        return adId;
    }

    /**
     * This stub posts the shown, click and time-over callbacks in one message, unlike the real
     * splash, which reports time over only when its countdown ends.
     */
    public void showSplashAd(ViewGroup container) {
        this.container = container;
        shows++;
        StubControl.post(() -> {
            listener.onAdShown(this);
            if (StubControl.click) {
                listener.onAdClicked(this);
            }
            listener.onAdTimeOver(this);
        });
    }
}

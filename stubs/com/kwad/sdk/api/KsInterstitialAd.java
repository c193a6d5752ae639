/* Stand-in for the Kuaishou ad SDK's interstitial ad KsInterstitialAd. */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends StubAd {
    private AdInteractionListener listener;
    /** The play config of the last show, recorded for a run. */
    public KsVideoPlayConfig playConfig;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedAd();
    }

    public KsInterstitialAd(KsScene scene) {
        super(scene);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays on the main looper: show, a click when a run asks, video end, close. */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        playConfig = config;
        StubControl.post(() -> {
            shows++;
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoPlayStart();
            if (StubControl.click) {
                listener.onAdClicked();
            }
            // Never calls onSkippedAd or onVideoPlayError, unlike the SDK, which calls them on a
            // skip or a play error.
            listener.onVideoPlayEnd();
            listener.onAdClosed();
            listener.onPageDismiss();
        });
    }
}

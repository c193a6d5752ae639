/* Stand-in for the Kuaishou ad SDK's rewarded video ad KsRewardVideoAd. */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd extends StubAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onRewardVerify();
    }

    public KsRewardVideoAd(KsScene scene) {
        super(scene);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays on the main looper: start, a click when a run asks, video end, reward, dismiss. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        StubControl.post(() -> {
            shows++;
            if (listener == null) {
                return;
            }
            listener.onVideoPlayStart();
            if (StubControl.click) {
                listener.onAdClicked();
            }
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
            listener.onPageDismiss();
        });
    }
}

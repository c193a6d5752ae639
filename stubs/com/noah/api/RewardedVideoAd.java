// Stand-in for Noah's reward video com.noah.api.RewardedVideoAd: load and show answer through the listener on the main
// looper.
package com.noah.api;

import android.content.Context;

import java.util.UUID;

public class RewardedVideoAd extends StubControl.Bid {
    private final AdListener listener;
    private final String sessionId = UUID.randomUUID().toString();

    public interface AdListener {
        void onAdError(AdError adError);

        void onAdLoaded(RewardedVideoAd ad);

        void onAdShown(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);
    }

    private RewardedVideoAd(String unitId, AdListener listener) {
        super(unitId);
        this.listener = listener;
    }

    public static void getAd(Context context, String unitId, AdListener listener) {
        AdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onAdError(error);
            } else {
                listener.onAdLoaded(new RewardedVideoAd(unitId, listener));
            }
        });
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * This stub posts the shown, video, click, reward and close callbacks together in one message,
     * unlike the real ad, where they follow the video playing and the user closing it.
     */
    public void show() {
        shows++;
        StubControl.post(() -> {
            listener.onAdShown(this);
            listener.onVideoStart(this);
            if (StubControl.click) {
                listener.onAdClicked(this);
            }
            listener.onVideoEnd(this);
            listener.onRewarded(this);
            listener.onAdClosed(this);
        });
    }
}

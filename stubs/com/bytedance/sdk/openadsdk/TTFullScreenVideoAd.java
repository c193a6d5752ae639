/* Stand-in for the CSJ (Pangle) ad SDK's full-screen video ad TTFullScreenVideoAd. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTFullScreenVideoAd extends StubAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public TTFullScreenVideoAd(AdSlot slot, Context context) {
        super(slot, context);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays on the main looper: show, a click when a run asks, video complete, close. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        StubControl.post(() -> {
            shows++;
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            if (StubControl.click) {
                listener.onAdVideoBarClick();
            }
            // Always plays to the end, so onSkippedVideo is never called, unlike the SDK, where
            // the user can skip.
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}

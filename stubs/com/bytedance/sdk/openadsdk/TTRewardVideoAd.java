/* Stand-in for the CSJ (Pangle) ad SDK's rewarded video ad TTRewardVideoAd. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTRewardVideoAd extends StubAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    public TTRewardVideoAd(AdSlot slot, Context context) {
        super(slot, context);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays on the main looper: show, a click when a run asks, video complete, reward, close. */
    public void showRewardVideoAd(Activity activity) {
        StubControl.post(() -> {
            shows++;
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            if (StubControl.click) {
                listener.onAdVideoBarClick();
            }
            listener.onVideoComplete();
            // Always a verified reward of 1 with an empty name, unlike the SDK, which passes the
            // reward actually granted.
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onAdClose();
        });
    }
}

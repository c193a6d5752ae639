// Stand-in for AnyThink's reward video com.anythink.rewardvideo.api.ATRewardVideoAd: load and show answer through the
// listener on the main looper.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StubControl;

public class ATRewardVideoAd extends StubControl.Ad {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(() -> listener.onRewardedVideoAdLoaded(), e -> listener.onRewardedVideoAdFailed(e));
    }

    /**
     * The activity is ignored here; the real SDK shows the ad over it.
     */
    public void show(Activity activity) {
        ATAdInfo info = shown();
        StubControl.post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            if (StubControl.click) {
                listener.onRewardedVideoAdPlayClicked(info);
            }
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}

// Stand-in for Sigmob's reward video com.sigmob.windad.rewardVideo.WindRewardVideoAd: load and show answer through the
// listener on the main looper.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.StubControl;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindRewardVideoAd extends StubControl.Bid {
    private WindRewardVideoAdListener listener;
    public HashMap<String, String> showOptions;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request.placementId);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        WindAdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onRewardAdLoadError(error, placementId);
                return;
            }
            loaded = true;
            listener.onRewardAdPreLoadSuccess(placementId);
            listener.onRewardAdLoadSuccess(placementId);
        });
    }

    /**
     * Plays no video, unlike the SDK: posts the whole callback run at once and always grants the
     * reward.
     */
    public void show(HashMap<String, String> options) {
        showOptions = options;
        shows++;
        StubControl.post(() -> {
            listener.onRewardAdPlayStart(placementId);
            if (StubControl.click) {
                listener.onRewardAdClicked(placementId);
            }
            listener.onRewardAdPlayEnd(placementId);
            listener.onRewardAdRewarded(new WindRewardInfo(true), placementId);
            listener.onRewardAdClosed(placementId);
        });
    }
}

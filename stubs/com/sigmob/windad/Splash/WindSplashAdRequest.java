// Stand-in for Sigmob's com.sigmob.windad.Splash.WindSplashAdRequest: placement, user id and options of a request.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {
    public final String placementId, userId;
    public final Map<String, Object> options;
    public boolean disableAutoHideAd;
    public int fetchDelay;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public void setDisableAutoHideAd(boolean disable) {
        disableAutoHideAd = disable;
    }

    public void setFetchDelay(int seconds) {
        fetchDelay = seconds;
    }
}

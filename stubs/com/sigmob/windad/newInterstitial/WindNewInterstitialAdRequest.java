// Stand-in for Sigmob's com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest: placement, user id and options of a request.
package com.sigmob.windad.newInterstitial;

import java.util.Map;

public class WindNewInterstitialAdRequest {
    public final String placementId, userId;
    public final Map<String, Object> options;

    public WindNewInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}

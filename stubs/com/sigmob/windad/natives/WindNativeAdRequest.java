// Stand-in for Sigmob's com.sigmob.windad.natives.WindNativeAdRequest: placement, user id and options of a request.
package com.sigmob.windad.natives;

import java.util.Map;

public class WindNativeAdRequest {
    public final String placementId, userId;
    public final Map<String, Object> options;

    public WindNativeAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}

/* Stand-in for the Kuaishou ad SDK: what its ad objects share (request, eCPM, bidding notices, shows). */
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public abstract class StubAd {
    /** The request this ad answers. */
    public final KsScene scene;
    final int ecpm = StubControl.ecpm;
    /** Bidding notices and shows, recorded for a run. */
    public long bidEcpm;
    public long highestLossEcpm;
    public int exposureFailedType;
    public AdExposureFailedReason exposureFailedReason;
    public int shows;

    public StubAd(KsScene scene) {
        this.scene = scene;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(long ecpm, long highestLossEcpm) {
        // Only records the notice, unlike the SDK, which reports the bid result to its server.
        bidEcpm = ecpm;
        this.highestLossEcpm = highestLossEcpm;
    }

    public void reportAdExposureFailed(int type, AdExposureFailedReason reason) {
        exposureFailedType = type;
        exposureFailedReason = reason;
    }
}

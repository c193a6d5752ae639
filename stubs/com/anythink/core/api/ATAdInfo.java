// Stand-in for AnyThink's com.anythink.core.api.ATAdInfo: facts of the ad that filled a placement.
package com.anythink.core.api;

import com.anythink.core.basead.adx.api.IATAdxHandler;

public class ATAdInfo {
    private final String placementId, requestId;
    private final double ecpm;
    private final IATAdxHandler adxHandler = new IATAdxHandler();

    public ATAdInfo(String placementId, double ecpm, String requestId) {
        this.placementId = placementId;
        this.ecpm = ecpm;
        this.requestId = requestId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getRequestId() {
        return requestId;
    }

    public IATAdxHandler getAdxHandler() {
        return adxHandler;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", ecpm=" + ecpm + ", requestId=" + requestId + "}";
    }
}

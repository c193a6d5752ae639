/* Stand-in for the CSJ (Pangle) ad SDK's MediationAdEcpmInfo: which network and price filled a mediation request. */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String sdkName;
    private final String slotId;
    private final String ecpm;
    private final int reqBiddingType;
    private final String requestId;

    public MediationAdEcpmInfo(String sdkName, String slotId, String ecpm, int reqBiddingType, String requestId) {
        this.sdkName = sdkName;
        this.slotId = slotId;
        this.ecpm = ecpm;
        this.reqBiddingType = reqBiddingType;
        this.requestId = requestId;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public int getReqBiddingType() {
        return reqBiddingType;
    }

    public String getRequestId() {
        return requestId;
    }

    /** The stand-in has no custom network, waterfall level, error, segment, channel, test or scenario. */
    public String getCustomSdkName() {
        return null;
    }

    public String getLevelTag() {
        return null;
    }

    public String getErrorMsg() {
        return null;
    }

    public String getRitType() {
        return null;
    }

    public String getSegmentId() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getSubChannel() {
        return null;
    }

    public String getAbTestId() {
        return null;
    }

    public String getScenarioId() {
        return null;
    }

    public String getCustomData() {
        return null;
    }
}

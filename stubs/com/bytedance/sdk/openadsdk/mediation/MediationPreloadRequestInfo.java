/* Stand-in for the CSJ (Pangle) ad SDK's mediation preload request MediationPreloadRequestInfo. */
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

public class MediationPreloadRequestInfo implements IMediationPreloadRequestInfo {
    public final int adType;
    public final AdSlot adSlot;
    public final List<String> unitIds;

    public MediationPreloadRequestInfo(int adType, AdSlot adSlot, List<String> unitIds) {
        this.adType = adType;
        this.adSlot = adSlot;
        this.unitIds = unitIds;
    }
}

/* Stand-in for the CSJ (Pangle) ad SDK's mediation manager (TTAdSdk.getMediationManager()): keeps preload requests. */
package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MediationManager {
    /** Every preload request received, for a run to read. */
    public final List<IMediationPreloadRequestInfo> preloaded = new ArrayList<>();

    public void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int parallelNum, int requestIntervalS) {
        // Only records the requests and loads nothing, unlike the SDK.
        preloaded.addAll(requests);
    }
}

/* Stand-in for the CSJ (Pangle) ad SDK's MediationBaseManager: the mediation facts of one loaded ad. */
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

public class MediationBaseManager {
    private final MediationAdEcpmInfo ecpmInfo;
    private final BooleanSupplier shown;

    public MediationBaseManager(MediationAdEcpmInfo ecpmInfo, BooleanSupplier shown) {
        this.ecpmInfo = ecpmInfo;
        this.shown = shown;
    }

    public List<MediationAdEcpmInfo> getCacheList() {
        return Collections.singletonList(ecpmInfo);
    }

    public MediationAdEcpmInfo getBestEcpm() {
        return ecpmInfo;
    }

    /** Known once the ad has been shown. */
    public MediationAdEcpmInfo getShowEcpm() {
        return shown.getAsBoolean() ? ecpmInfo : null;
    }

    /** Ready until shown. */
    public boolean isReady() {
        return !shown.getAsBoolean();
    }
}

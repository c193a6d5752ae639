/* Stand-in for the CSJ (Pangle) ad SDK's MediationNativeManager (mediation facts of a feed ad). */
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.function.BooleanSupplier;

public class MediationNativeManager extends MediationBaseManager {
    public MediationNativeManager(MediationAdEcpmInfo ecpmInfo, BooleanSupplier shown) {
        super(ecpmInfo, shown);
    }
}

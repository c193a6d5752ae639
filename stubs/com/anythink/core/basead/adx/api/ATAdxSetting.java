// Stand-in for AnyThink's com.anythink.core.basead.adx.api.ATAdxSetting: keeps the placements opened in ADX mode.
package com.anythink.core.basead.adx.api;

import java.util.HashSet;
import java.util.Set;

public class ATAdxSetting {
    private static final ATAdxSetting INSTANCE = new ATAdxSetting();
    public final Set<String> adxPlacements = new HashSet<>();

    public static ATAdxSetting getInstance() {
        return INSTANCE;
    }

    public void openAdxNetworkMode(String placementId) {
        adxPlacements.add(placementId);
    }
}

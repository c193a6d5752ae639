// Stand-in for Sigmob's com.sigmob.windad.WindAdOptions: app id, key and the custom controller.
package com.sigmob.windad;

public class WindAdOptions {
    public final String appId, appKey;
    public WindCustomController customController;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setCustomController(WindCustomController controller) {
        customController = controller;
    }
}

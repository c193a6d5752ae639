// Stand-in for AnyThink's com.anythink.core.api.ATUserDeviceInfo: device ids handed to the SDK.
package com.anythink.core.api;

public class ATUserDeviceInfo {
    public String devOaid, devImei;

    public void setDevOaid(String oaid) {
        devOaid = oaid;
    }

    public void setDevImei(String imei) {
        devImei = imei;
    }
}

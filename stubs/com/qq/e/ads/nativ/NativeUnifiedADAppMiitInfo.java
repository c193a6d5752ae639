// Stand-in for GDT's com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo: the app facts of a download ad.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {
    private final String appName;

    public NativeUnifiedADAppMiitInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}

/* Stand-in for the CSJ (Pangle) ad SDK's ComplianceInfo (app facts of a download ad). */
package com.bytedance.sdk.openadsdk;

public class ComplianceInfo {
    private final String appName;

    public ComplianceInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}

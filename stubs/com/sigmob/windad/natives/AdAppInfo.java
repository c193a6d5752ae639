// Stand-in for Sigmob's com.sigmob.windad.natives.AdAppInfo: facts of the app a download ad offers.
package com.sigmob.windad.natives;

public class AdAppInfo {
    private final String appName, versionName, authorName;

    public AdAppInfo(String appName, String versionName, String authorName) {
        this.appName = appName;
        this.versionName = versionName;
        this.authorName = authorName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAuthorName() {
        return authorName;
    }
}

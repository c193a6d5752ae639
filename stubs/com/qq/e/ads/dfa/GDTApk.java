// Stand-in for GDT's downloaded-APK record com.qq.e.ads.dfa.GDTApk.
package com.qq.e.ads.dfa;

public class GDTApk {
    private final String packageName, appName, logoUrl, title, desc;

    public GDTApk(String packageName, String appName, String logoUrl, String title, String desc) {
        this.packageName = packageName;
        this.appName = appName;
        this.logoUrl = logoUrl;
        this.title = title;
        this.desc = desc;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}

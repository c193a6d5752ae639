// Stand-in for Noah's SDK entry com.noah.api.NoahSdk: keeps the config; init throws without an app key or while a
// failure is switched on.
package com.noah.api;

import android.app.Application;

public class NoahSdk {
    public static NoahSdkConfig config;
    public static GlobalConfig globalConfig;

    public static void init(Application application, NoahSdkConfig sdkConfig, GlobalConfig global) {
        if (sdkConfig.appKey == null || sdkConfig.appKey.isEmpty()) {
            throw new IllegalArgumentException("no app key");
        }
        if (StubControl.errorMsg != null) {
            throw new IllegalStateException(StubControl.errorMsg);
        }
        config = sdkConfig;
        globalConfig = global;
    }
}

// Stand-in for Baidu's com.baidu.mobads.sdk.api.MobadsPermissionSettings: keeps the permission switches.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    public static boolean storage, location, deviceInfo;

    public static void setPermissionStorage(boolean on) {
        storage = on;
    }

    public static void setPermissionLocation(boolean on) {
        location = on;
    }

    public static void setPermissionDeviceInfo(boolean on) {
        deviceInfo = on;
    }
}

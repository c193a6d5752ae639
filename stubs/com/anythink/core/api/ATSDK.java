// Stand-in for AnyThink's SDK entry com.anythink.core.api.ATSDK: keeps its settings; start refuses before init or
// while a failure is switched on.
package com.anythink.core.api;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class ATSDK {
    public static int personalizedAdStatus;
    public static ATUserDeviceInfo userDeviceInfo;
    public static List<String> deniedUploadInfo;
    public static String appId, appKey;
    public static boolean started;

    public static void setPersonalizedAdStatus(int status) {
        personalizedAdStatus = status;
    }

    public static void setATUserDeviceInfo(ATUserDeviceInfo info) {
        userDeviceInfo = info;
    }

    public static void deniedUploadDeviceInfo(String... keys) {
        deniedUploadInfo = Arrays.asList(keys);
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void start() {
        if (appId == null) {
            throw new IllegalStateException("ATSDK.init not called");
        }
        if (StubControl.errorMsg != null) {
            throw new IllegalStateException(StubControl.errorMsg);
        }
        started = true;
    }
}

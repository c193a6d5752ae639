// Stand-in for GDT's com.qq.e.comm.managers.setting.GlobalSetting: keeps the settings it is given.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {
    public static boolean collectAppInstallStatus;
    public static Map<String, Boolean> privacyInfo, convOptimizeInfo;
    public static int channel;

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        privacyInfo = info;
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo = info;
    }

    public static void setChannel(int id) {
        channel = id;
    }
}

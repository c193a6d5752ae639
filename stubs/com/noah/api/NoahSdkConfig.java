// Stand-in for Noah's com.noah.api.NoahSdkConfig: app key and the app's answers for device data.
package com.noah.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.List;

public class NoahSdkConfig {
    public final String appKey;
    public final NoahOuterSettings outerSettings;

    public interface NoahOuterSettings {
        String getDeviceId(TelephonyManager manager, int slotIndex);

        String getDeviceId(TelephonyManager manager);

        byte[] getHardwareAddress(NetworkInterface networkInterface);

        String getMacAddress(WifiInfo wifiInfo);

        String getImei(TelephonyManager manager);

        String getImei(TelephonyManager manager, int slotIndex);

        String getOAID();

        String getOAID2();

        List<PackageInfo> getInstalledPackages(PackageManager manager, int flags);
    }

    private NoahSdkConfig(Builder b) {
        appKey = b.appKey;
        outerSettings = b.outerSettings;
    }

    public static class Builder {
        private String appKey;
        private NoahOuterSettings outerSettings;

        public Builder setAppKey(String key) {
            appKey = key;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings settings) {
            outerSettings = settings;
            return this;
        }

        public NoahSdkConfig build() {
            return new NoahSdkConfig(this);
        }
    }
}

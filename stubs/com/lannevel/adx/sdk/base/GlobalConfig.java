// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk.base): device facts. The OAID and device id are the ones
// given to AdTool's builder; the Android id and app name come from the system; IMEI and MAC are not readable
// by apps on current Android and answer empty.
package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.provider.Settings;

import com.lannevel.adx.sdk.AdTool;

public class GlobalConfig {
    public static String getOAID() {
        AdTool tool = AdTool.getAdTool();
        return tool == null || tool.getOaid() == null ? "" : tool.getOaid();
    }

    public static String getImei() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getAndroidId() {
        AdTool tool = AdTool.getAdTool();
        if (tool == null || tool.getContext() == null) return "";
        String id = Settings.Secure.getString(tool.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        AdTool tool = AdTool.getAdTool();
        return tool != null && tool.getDeviceId() != null ? tool.getDeviceId() : getAndroidId();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}

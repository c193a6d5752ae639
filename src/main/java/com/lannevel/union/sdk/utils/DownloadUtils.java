/*
 * Keeps per-package download info in shared preferences under "uninstall_" plus the package name,
 * and decides whether a network's downloads are tracked.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;

/**
 * 下载信息按包名持久化，供安装恢复时读回。
 */
public class DownloadUtils {
    private static final String KEY = "uninstall_";

    /** Downloads are tracked for a network only when the union SDK was given an app id for it. */
    public static boolean isSourceAllowed(String source) {
        // A tool that is not yet set up counts as not allowed; the two storage methods below call
        // getAdTool() without this check, so they need it set.
        AdUnionTool tool = AdUnionTool.getAdTool();
        String appId = tool == null ? null : tool.getAppId(source);
        return appId != null && !appId.isEmpty();
    }

    public static void addUninstallInfo(String pkg, HashMap<String, String> info) {
        SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putHashMap(KEY + pkg, info);
    }

    public static HashMap<String, String> getUninstallInfo(String pkg) {
        return SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getHashMap(KEY + pkg);
    }
}

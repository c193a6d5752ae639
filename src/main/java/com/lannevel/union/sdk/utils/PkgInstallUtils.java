/*
 * Checks package names and installation for download ads and keeps an in-memory map of download
 * state per package.
 */
package com.lannevel.union.sdk.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannevel.union.sdk.AdUnionTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 安装包相关判断与下载状态缓存。
 */
public class PkgInstallUtils {
    /**
     * Two or more dot-separated segments, each starting with a letter: "com.example" matches,
     * "example" and "1com.a" do not.
     */
    private static final Pattern PACKAGE = Pattern.compile("[a-zA-Z][\\w]*(\\.[a-zA-Z][\\w]*)+");
    private static final Map<String, Boolean> downloads = new ConcurrentHashMap<>();

    /** A package name is passed on only when it has a package name's form and the ad names its network. */
    public static boolean isMatchPkgName(String pkg, String source) {
        return !TextUtils.isEmpty(source) && pkg != null && PACKAGE.matcher(pkg).matches();
    }

    /**
     * The concurrent map rejects null keys, so a null package throws here.
     */
    public static void cacheDownloadInfo(String pkg, boolean downloaded) {
        downloads.put(pkg, downloaded);
    }

    public static boolean isAPKInstalled(String pkg) {
        try {
            // Throws NameNotFoundException when the package is not installed, which becomes false;
            // needs AdUnionTool set up.
            AdUnionTool.getAdTool().getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

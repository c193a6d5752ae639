// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk.utils): names of the installed packages.
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsUtil {
    private static final InstalledAppsUtil INSTANCE = new InstalledAppsUtil();

    public static InstalledAppsUtil getInstance() {
        return INSTANCE;
    }

    public List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}

// Stand-in for Sigmob's com.sigmob.windad.WindCustomController: the app's answers on what device data the SDK may use.
package com.sigmob.windad;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

public abstract class WindCustomController {
    public abstract boolean isCanUseLocation();

    public abstract Location getLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract boolean isCanUseOaid();

    public abstract String getDevOaid();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract boolean isCanUseAppList();

    public abstract List<PackageInfo> getInstallPackageInfoList();

    public abstract boolean isCanUseSimOperator();

    public abstract String getDevSimOperatorCode();

    public abstract String getDevSimOperatorName();

    public abstract boolean isCanUseSpaceSize();
}

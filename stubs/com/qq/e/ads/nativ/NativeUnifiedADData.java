// Stand-in for GDT's self-rendered native ad data com.qq.e.ads.nativ.NativeUnifiedADData; a run may fill its fields.
package com.qq.e.ads.nativ;

import com.qq.e.comm.StubControl;

import java.util.HashMap;
import java.util.Map;

public class NativeUnifiedADData extends StubControl.Bid {
    public String title, desc, iconUrl;
    public int appStatus;
    public NativeUnifiedADAppMiitInfo appMiitInfo;
    public final Map<String, Object> extraInfo = new HashMap<>();

    public NativeUnifiedADData(String unitId) {
        super(unitId);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}

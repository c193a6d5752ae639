// Stand-in for Baidu's self-rendered ad com.baidu.mobads.sdk.api.NativeResponse; a run may fill its fields.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class NativeResponse extends StubControl.Bid {
    public final Map<String, Object> adData = new HashMap<>();
    public int rewardTime;
    public String rewardText, brandName, desc;

    public NativeResponse(String unitId) {
        super(unitId);
    }

    public Object getAdDataForKey(String key) {
        return adData.get(key);
    }

    public int getRewardTime() {
        return rewardTime;
    }

    public String getRewardText() {
        return rewardText;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDesc() {
        return desc;
    }
}

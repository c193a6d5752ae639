// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): an ADX reward video ad; "backup" lists the networks
// to try next, "app" marks a download ad.
package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONObject;

import java.util.List;

public class LiquidRewardVideoAd extends LiquidAd {
    LiquidRewardVideoAd(JSONObject json, String uuid) {
        super(json, uuid);
    }

    public List<String> getAdxBackupList() {
        return AdSetting.strings(json.optJSONArray("backup"));
    }

    public boolean isApp() {
        return json.optBoolean("app");
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(LiquidRewardVideoAd ad);
    }
}

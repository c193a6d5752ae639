// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): an ADX draw video ad.
package com.lannevel.adx.sdk;

import org.json.JSONObject;

import java.util.List;

public class LiquidDrawVideoAd extends LiquidAd {
    LiquidDrawVideoAd(JSONObject json, String uuid) {
        super(json, uuid);
    }

    public interface DrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }
}

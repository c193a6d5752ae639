// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): what every Liquid (ADX) ad carries, taken from its
// entry in the config document ("payload", "extra_info") and the request's uuid.
package com.lannevel.adx.sdk;

import org.json.JSONObject;

abstract class LiquidAd {
    final JSONObject json;
    private final String uuid;

    LiquidAd(JSONObject json, String uuid) {
        this.json = json;
        this.uuid = uuid;
    }

    public String getPayload() {
        return json.optString("payload");
    }

    public String getUuid() {
        return uuid;
    }

    public String getExtraInfo() {
        return json.optString("extra_info");
    }
}

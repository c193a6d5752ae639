// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): an ADX feed ad.
package com.lannevel.adx.sdk;

import org.json.JSONObject;

import java.util.List;

public class LiquidFeedAd extends LiquidAd {
    LiquidFeedAd(JSONObject json, String uuid) {
        super(json, uuid);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<LiquidFeedAd> ads);
    }
}

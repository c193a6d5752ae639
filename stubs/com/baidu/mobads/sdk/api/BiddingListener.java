// Stand-in for Baidu's com.baidu.mobads.sdk.api.BiddingListener.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean result, String msg, HashMap<String, Object> info);
}

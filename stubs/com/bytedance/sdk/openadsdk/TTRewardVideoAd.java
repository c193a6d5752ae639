/* Stand-in for the CSJ (Pangle) ad SDK's rewarded video ad TTRewardVideoAd. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTRewardVideoAd extends StubAd {
    public TTRewardVideoAd(AdSlot slot, Context context) {
        super(slot, context);
    }
}

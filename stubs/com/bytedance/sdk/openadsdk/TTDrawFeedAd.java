/* Stand-in for the CSJ (Pangle) ad SDK's draw feed ad TTDrawFeedAd. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends StubAd {
    public TTDrawFeedAd(AdSlot slot, Context context) {
        super(slot, context);
    }
}

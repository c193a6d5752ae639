/* Stand-in for the CSJ (Pangle) ad SDK's TTAdInteractionListener (download events). */
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTAdInteractionListener {
    void onAdEvent(int what, Map map);
}

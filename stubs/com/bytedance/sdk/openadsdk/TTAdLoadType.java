/* Stand-in for the CSJ (Pangle) ad SDK's TTAdLoadType. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD, LOAD
}

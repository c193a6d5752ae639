/* Stand-in for the CSJ (Pangle) ad SDK's mediation preload request type IMediationPreloadRequestInfo. */
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationPreloadRequestInfo {
}

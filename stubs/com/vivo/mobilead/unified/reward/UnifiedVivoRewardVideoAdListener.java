// Stand-in for the vivo ad SDK's reward video ad listener (com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener); the proxies only pass it on.
package com.vivo.mobilead.unified.reward;

public interface UnifiedVivoRewardVideoAdListener {
}

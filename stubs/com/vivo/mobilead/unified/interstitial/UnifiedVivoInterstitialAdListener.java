// Stand-in for the vivo ad SDK's interstitial ad listener (com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener); the proxies only pass it on.
package com.vivo.mobilead.unified.interstitial;

public interface UnifiedVivoInterstitialAdListener {
}

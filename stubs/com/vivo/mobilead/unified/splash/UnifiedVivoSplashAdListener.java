// Stand-in for the vivo ad SDK's splash ad listener (com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener); the proxies only pass it on.
package com.vivo.mobilead.unified.splash;

public interface UnifiedVivoSplashAdListener {
}

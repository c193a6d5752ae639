// Stand-in for the vivo ad SDK's pro splash ad listener (com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener); the proxies only pass it on.
package com.vivo.mobilead.unified.splash.pro;

public interface ProVivoSplashAdListener {
}

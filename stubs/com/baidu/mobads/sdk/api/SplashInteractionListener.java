// Stand-in for Baidu's com.baidu.mobads.sdk.api.SplashInteractionListener.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onLpClosed();

    void onAdDismissed();

    void onAdSkip();

    void onADLoaded();

    void onAdFailed(String msg);

    void onAdPresent();

    void onAdExposed();

    void onAdClick();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}

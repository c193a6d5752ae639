// Stand-in for Baidu's splash com.baidu.mobads.sdk.api.SplashAd: load and show answer through the listener on the main
// looper.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd extends StubControl.Bid {
    private final SplashInteractionListener listener;
    public final RequestParameters parameters;
    public ViewGroup container;
    private boolean loaded;

    public SplashAd(Context context, String unitId, RequestParameters parameters, SplashInteractionListener listener) {
        super(unitId);
        this.parameters = parameters;
        this.listener = listener;
    }

    public void load() {
        String error = StubControl.errorMsg;
        StubControl.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return loaded && shows == 0;
    }

    /**
     * Here present, exposure, optional click and dismissal fire in one pass; Baidu's splash
     * dismisses only after its countdown or a skip.
     */
    public void show(ViewGroup container) {
        this.container = container;
        shows++;
        StubControl.post(() -> {
            listener.onAdPresent();
            listener.onAdExposed();
            if (StubControl.click) {
                listener.onAdClick();
            }
            listener.onAdDismissed();
        });
    }
}

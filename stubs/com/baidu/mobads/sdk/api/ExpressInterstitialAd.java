// Stand-in for Baidu's interstitial com.baidu.mobads.sdk.api.ExpressInterstitialAd: load and show answer through the
// listener on the main looper.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd extends StubControl.Bid {
    private ExpressInterstitialListener listener;
    private boolean loaded;

    public ExpressInterstitialAd(Context context, String unitId) {
        super(unitId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Load answers from StubControl's values on the main looper without any network request, while
     * the real SDK fetches the ad from its server.
     */
    public void load() {
        int code = StubControl.errorCode;
        String error = StubControl.errorMsg;
        StubControl.post(() -> {
            if (error != null) {
                listener.onAdFailed(code, error);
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

    public void show(Activity activity) {
        shows++;
        StubControl.post(() -> {
            listener.onADExposed();
            if (StubControl.click) {
                listener.onAdClick();
            }
            listener.onAdClose();
        });
    }
}

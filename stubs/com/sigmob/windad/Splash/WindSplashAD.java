// Stand-in for Sigmob's splash com.sigmob.windad.Splash.WindSplashAD: load and show answer through the listener on the
// main looper.
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import com.sigmob.windad.StubControl;
import com.sigmob.windad.WindAdError;

public class WindSplashAD extends StubControl.Bid {
    private final WindSplashADListener listener;
    public final WindSplashAdRequest request;
    public ViewGroup container;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request.placementId);
        this.request = request;
        this.listener = listener;
    }

    public void loadAd() {
        WindAdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onSplashAdLoadFail(error, placementId);
                return;
            }
            loaded = true;
            listener.onSplashAdLoadSuccess(placementId);
        });
    }

    public void show(ViewGroup container) {
        this.container = container;
        shows++;
        // The container is only kept and nothing is drawn into it, unlike the real splash, which
        // displays its ad there.
        StubControl.post(() -> {
            listener.onSplashAdShow(placementId);
            if (StubControl.click) {
                listener.onSplashAdClick(placementId);
            }
            listener.onSplashAdClose(placementId);
        });
    }
}

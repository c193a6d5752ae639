// Stand-in for Sigmob's interstitial com.sigmob.windad.newInterstitial.WindNewInterstitialAd: load and show answer
// through the listener on the main looper.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.StubControl;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

public class WindNewInterstitialAd extends StubControl.Bid {
    private WindNewInterstitialAdListener listener;
    public HashMap<String, String> showOptions;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request.placementId);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        WindAdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onInterstitialAdLoadError(error, placementId);
                return;
            }
            loaded = true;
            listener.onInterstitialAdPreLoadSuccess(placementId);
            listener.onInterstitialAdLoadSuccess(placementId);
        });
    }

    public void show(HashMap<String, String> options) {
        showOptions = options;
        shows++;
        // Nothing is displayed: show, click and close fire together in one main-looper turn, not
        // as a user acts on a real interstitial.
        StubControl.post(() -> {
            listener.onInterstitialAdShow(placementId);
            if (StubControl.click) {
                listener.onInterstitialAdClicked(placementId);
            }
            listener.onInterstitialAdClosed(placementId);
        });
    }
}

// Stand-in for Sigmob's native loader com.sigmob.windad.natives.WindNativeUnifiedAd: a load answers on the main looper
// with StubControl.count ads for the placement.
package com.sigmob.windad.natives;

import com.sigmob.windad.StubControl;
import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;

public class WindNativeUnifiedAd extends StubControl.Bid {
    private WindNativeAdLoadListener listener;
    public boolean destroyed;

    public interface WindNativeAdLoadListener {
        void onAdError(WindAdError error, String placementId);

        void onAdLoad(List<WindNativeAdData> list, String placementId);
    }

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        super(request.placementId);
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Makes no request, unlike the SDK, which fetches ads from its servers; the error is read at
     * the call, not when answering.
     */
    public void loadAd() {
        WindAdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onAdError(error, placementId);
                return;
            }
            loaded = true;
            List<WindNativeAdData> list = new ArrayList<>();
            for (int i = 0; i < StubControl.count; i++) {
                list.add(new WindNativeAdData(placementId));
            }
            listener.onAdLoad(list, placementId);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}

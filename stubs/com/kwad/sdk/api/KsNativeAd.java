/* Stand-in for the Kuaishou ad SDK's self-render ad KsNativeAd. */
package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class KsNativeAd extends StubAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    public KsNativeAd(KsScene scene) {
        super(scene);
    }

    /** Binds the app's views; the show plays on the main looper, with a click when a run asks. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        // Posts a show whether or not the views are on screen, unlike the SDK.
        StubControl.post(() -> {
            shows++;
            listener.onAdShow(this);
            if (StubControl.click) {
                listener.onAdClicked(container, this);
            }
        });
    }
}

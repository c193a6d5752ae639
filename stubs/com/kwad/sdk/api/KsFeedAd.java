/* Stand-in for the Kuaishou ad SDK's template feed ad KsFeedAd. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd extends StubAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();
    }

    public KsFeedAd(KsScene scene) {
        super(scene);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The view to attach; a call plays its show on the main looper, with a click when a run asks. */
    public View getFeedView(Context context) {
        // Posts a show on each call even if the view is never displayed, unlike the SDK.
        StubControl.post(() -> {
            shows++;
            if (listener != null) {
                listener.onAdShow();
                if (StubControl.click) {
                    listener.onAdClicked();
                }
            }
        });
        return new View(context);
    }
}

/* Stand-in for the Kuaishou ad SDK's splash ad KsSplashScreenAd. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd extends StubAd {
    private View view;

    public interface SplashScreenAdInteractionListener {
        void onAdShowError(int code, String msg);

        void onAdClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();
    }

    public KsSplashScreenAd(KsScene scene) {
        super(scene);
    }

    /** Showable until its view is made. */
    public boolean isAdEnable() {
        return view == null;
    }

    /** Makes the view and plays it on the main looper: show start, a click when a run asks, show end. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        view = new View(context);
        StubControl.post(() -> {
            shows++;
            if (listener == null) {
                return;
            }
            listener.onAdShowStart();
            if (StubControl.click) {
                listener.onAdClicked();
            }
            listener.onAdShowEnd();
        });
        return view;
    }
}

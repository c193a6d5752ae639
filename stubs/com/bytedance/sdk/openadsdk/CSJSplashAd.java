/* Stand-in for the CSJ (Pangle) ad SDK's splash ad CSJSplashAd. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class CSJSplashAd extends StubAd {
    private SplashAdListener listener;
    private View view;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public CSJSplashAd(AdSlot slot, Context context) {
        super(slot, context);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** The first call makes the view and plays it on the main looper: show, a click when a run asks, close. */
    public View getSplashView() {
        if (view == null) {
            view = new View(context);
            StubControl.post(() -> {
                shows++;
                if (listener == null) {
                    return;
                }
                listener.onSplashAdShow(this);
                if (StubControl.click) {
                    listener.onSplashAdClick(this);
                }
                listener.onSplashAdClose(this, 1);
            });
        }
        return view;
    }
}

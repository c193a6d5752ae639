/* Stand-in for the CSJ (Pangle) ad SDK's template ad TTNativeExpressAd. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd extends StubAd {
    private AdInteractionListener listener;
    private View view;
    /** Renders asked for and whether destroy was called, recorded for a run. */
    public int renders;
    public boolean destroyed;

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public TTNativeExpressAd(AdSlot slot, Context context) {
        super(slot, context);
    }

    private View view() {
        if (view == null) {
            view = new View(context);
        }
        return view;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The view to attach; a call plays its show on the main looper, with a click when a run asks. */
    public View getExpressAdView() {
        // Posts a show on every call, whether or not the view is attached, unlike the SDK, which
        // reports a show once the view is on screen.
        StubControl.post(() -> {
            shows++;
            if (listener != null) {
                listener.onAdShow(view(), interactionType);
                if (StubControl.click) {
                    listener.onAdClicked(view(), interactionType);
                }
            }
        });
        return view();
    }

    /** Renders on the main looper at the requested express size. */
    public void render() {
        renders++;
        StubControl.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view(), slot.expressWidth, slot.expressHeight);
            }
        });
    }

    /** Plays on the main looper: show, a click when a run asks, dismiss. */
    public void showInteractionExpressAd(Activity activity) {
        StubControl.post(() -> {
            shows++;
            if (listener == null) {
                return;
            }
            listener.onAdShow(view(), interactionType);
            if (StubControl.click) {
                listener.onAdClicked(view(), interactionType);
            }
            listener.onAdDismiss();
        });
    }

    public void destroy() {
        // Only records the call, unlike the SDK, which releases the ad here.
        destroyed = true;
    }
}

// Stand-in for Baidu's template ad com.baidu.mobads.sdk.api.ExpressResponse.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

public class ExpressResponse extends StubControl.Bid {
    private final View view;
    private ExpressInteractionListener listener;

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String msg, int code);

        void onAdRenderSuccess(View view, float width, float height);
    }

    public ExpressResponse(Context context, String unitId) {
        super(unitId);
        view = new View(context);
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    /** The view to attach; a call plays its exposure on the main looper, with a click when a run asks. */
    public View getExpressAdView() {
        StubControl.post(() -> {
            shows++;
            if (listener != null) {
                listener.onAdExposed();
                if (StubControl.click) {
                    listener.onAdClick();
                }
            }
        });
        return view;
    }

    /** Renders on the main looper. */
    public void render() {
        StubControl.post(() -> {
            if (listener != null) {
                listener.onAdRenderSuccess(view, 0, 0);
            }
        });
    }
}

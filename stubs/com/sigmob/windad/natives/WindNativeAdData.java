// Stand-in for Sigmob's self-rendered ad com.sigmob.windad.natives.WindNativeAdData; a run may fill its fields.
package com.sigmob.windad.natives;

import android.view.View;

import com.sigmob.windad.StubControl;

import java.util.List;

public class WindNativeAdData extends StubControl.Bid {
    public String title, ctaText, iconUrl;
    /** 1 for an app download ad. */
    public int interactionType;
    public AdAppInfo adAppInfo;

    public interface NativeADEventListener {
        void onAdExposed();

        void onAdClicked();
    }

    public WindNativeAdData(String placementId) {
        super(placementId);
        loaded = true;
    }

    /** Binds the app's views; the exposure plays on the main looper, with a click when a run asks. */
    public void bindViewForInteraction(View view, List<View> clickableViews, List<View> creativeViews, View dislikeView,
            NativeADEventListener listener) {
        // All the views are ignored, so taps never reach the listener, unlike the real SDK, which
        // takes clicks on clickableViews.
        StubControl.post(() -> {
            shows++;
            listener.onAdExposed();
            if (StubControl.click) {
                listener.onAdClicked();
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public String getCTAText() {
        return ctaText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public AdAppInfo getAdAppInfo() {
        return adAppInfo;
    }
}

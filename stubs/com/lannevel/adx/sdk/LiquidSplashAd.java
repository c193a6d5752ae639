// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): an ADX splash ad, its view and interaction listener.
package com.lannevel.adx.sdk;

import android.view.View;

public class LiquidSplashAd {
    private final View view;
    private InteractionListener listener;

    public LiquidSplashAd(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}

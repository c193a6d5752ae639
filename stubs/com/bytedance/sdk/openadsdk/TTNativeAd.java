/* Stand-in for the CSJ (Pangle) ad SDK's self-render ad type TTNativeAd: the listener of its bound views. */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}

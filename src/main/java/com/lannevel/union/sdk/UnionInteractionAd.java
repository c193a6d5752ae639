/*
 * An interstitial ad of any network. It carries identity, price, cache age and validity, the
 * lifecycle calls render, resume and release, app name and package, and raw getters and setters
 * for the GDT, Baidu, TT full-screen and Kuaishou objects. The listener set with
 * setInteractionListener receives show, click, close and render results, and the load listener
 * returns a list of ads or an error.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/**
 * 插屏广告
 */
public interface UnionInteractionAd {
    String getWfSort();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String source();

    String getId();

    String getCpm();

    boolean isValid();

    void render();

    void release();

    void resume();

    int getType();

    String getSource();

    String getTitle();

    String getPkgName();

    String getAppName();

    String getAct();

    void setInteractionListener(InteractionListener interactionListener);

    InteractionListener getInteractionListener();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    ExpressInterstitialAd getBdExpressInterstitialAd();

    TTFullScreenVideoAd getTTFullScreenVideoAd();

    KsInterstitialAd getKsInterstitialAd();

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);

        /**
         * Carries the rendered view together with its width and height.
         */
        void onRenderSuccess(View view, float width, float height);
    }

    interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> ads);
    }
}

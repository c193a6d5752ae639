/*
 * A loaded splash ad of any network. It carries identity, price, cache age and validity, rendering
 * into a ViewGroup, and a getter and setter for each network's own splash object (GDT, Baidu, CSJ,
 * Kuaishou, Noah), with vivo's splash held as a plain View. Show, click, skip and time-over events
 * go to the InteractionListener.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.noah.api.SplashAd;
import com.qq.e.ads.splash.SplashAD;

/**
 * 开屏广告
 */
public interface UnionSplashAd {
    String getCacheTime();

    String getWfSort();

    boolean isValid();

    String source();

    String getId();

    String getCpm();

    String getPkgName();

    boolean render(ViewGroup viewGroup);

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    void setSplashAd(SplashAD splashAd);

    SplashAD getSplashAD();

    /**
     * Baidu's SplashAd is written with its full name because the simple name SplashAd refers to
     * the imported Noah type.
     */
    void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd splashAd);

    com.baidu.mobads.sdk.api.SplashAd getBdSplashAd();

    void setGromoreSplashAd(CSJSplashAd splashAd);

    CSJSplashAd getGromoreSplashAd();

    CSJSplashAd getTTSplashAd();

    KsSplashScreenAd getKsSplashAd();

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    void setVivoSplashAdView(View splashView);

    View getVivoSplashView();

    SplashAd getNoahSplashAd();

    void setNoahSplashAd(SplashAd noahSplashAd);

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);
    }
}

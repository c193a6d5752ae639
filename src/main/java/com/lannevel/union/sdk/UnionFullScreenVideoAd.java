/*
 * The full-screen video contract that AdWrapper implements: a caller registers an interaction
 * listener, then calls showFullScreenVideoAd, and the load listener hands over the ad or an error.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.ad.AdInfo;

/**
 * 全屏视频广告
 */
public interface UnionFullScreenVideoAd {
    AdInfo getAdInfo();

    String getCpm();

    String getCacheTime();

    boolean isValid();

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * AdWrapper always passes rewardType 0 and an empty name here.
         */
        void onRewardVerify(boolean verify, int rewardType, String name);

        void onAdClose();
    }

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }
}

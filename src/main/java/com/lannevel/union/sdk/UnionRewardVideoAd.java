/*
 * A loaded rewarded video ad of any network. It carries identity, price, cache age, validity, its
 * index and app details, plus showRewardVideoAd, whose callbacks go to the registered
 * UnionRewardAdInteractionListener. The load listener returns one ad or an error.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.ad.AdInfo;

/**
 * 激励视频广告
 */
public interface UnionRewardVideoAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo info);

    String getId();

    boolean isApp();

    String getCacheTime();

    String getWfSort();

    boolean isValid();

    int getProType();

    String source();

    String getCpm();

    String getPkgName();

    String getAppName();

    String getAct();

    boolean isClose();

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    UnionRewardAdInteractionListener getAdInteractionListener();

    void showRewardVideoAd(Activity activity);

    int getAdIndex();

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * rewardType is 1, or 2 when the reward is verified by the server.
         */
        void onRewardVerify(boolean verify, int rewardType, int amount, String name);

        void onAdClose();
    }

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        /**
         * Delivers a single ad, unlike the feed and interstitial listeners, which deliver lists.
         */
        void onLoad(UnionRewardVideoAd ad);
    }
}

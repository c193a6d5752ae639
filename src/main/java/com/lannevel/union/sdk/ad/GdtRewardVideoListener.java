/*
 * Base for GDT reward-video callbacks. Subclasses fill the shared rewardAd wrapper, built with a
 * null AdInfo and the "gdt" tag, and getRewardAd hands that wrapper out.
 */
package com.lannevel.union.sdk.ad;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * GDT reward video callbacks that fill one reward ad wrapper; the loader writes the callbacks.
 */
public abstract class GdtRewardVideoListener implements RewardVideoADListener {
    protected final RewardVideoAdWrapper rewardAd = new RewardVideoAdWrapper(null, "gdt");
    /**
     * Set once the download click of this load has been reported.
     */
    protected boolean downloadClicked;

    public RewardVideoAdWrapper getRewardAd() {
        return rewardAd;
    }
}

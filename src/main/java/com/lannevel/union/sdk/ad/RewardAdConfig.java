/*
 * Holds the settings for a reward or full-screen video placement: enabled flag, placement id,
 * retry count, fallback handler, listeners and load and show counters. create sets every field
 * through the Builder and gives each new config its own counters, both starting at zero. build
 * copies the builder's fields by reference, so any counters and listeners given to the builder are
 * shared with the config. All fields are public and can still be changed after the config is
 * built.
 */
package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 可配置广告信息
 */
public class RewardAdConfig {

    /**
     * Always 1 when built through the Builder, because the builder starts it at 1 and has no
     * setter for it.
     */
    public int retryCount;
    public boolean enabled;
    public String placementId;
    /**
     * An AtomicInteger, so counts can be raised from more than one thread without locking.
     */
    public AtomicInteger loadCounter;
    public AtomicInteger showCounter;
    public AdFallbackHandler taskInfo;
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;

    /**
     * Two new counters at zero are made on each call, so configs made here never share counts.
     */
    public static RewardAdConfig create(boolean enabled,
                                        UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
                                        AdFallbackHandler info,
                                        String placementId) {
        AtomicInteger retryLoadCounter = new AtomicInteger(0);
        AtomicInteger retryShowCounter = new AtomicInteger(0);
        return new Builder()
                .setLoadCounter(retryLoadCounter)
                .setShowCounter(retryShowCounter)
                .setRewardListener(listener)
                .setFullScreenListener(fullScreenListener)
                .setEnabled(enabled)
                .setTaskInfo(info)
                .setPlacementId(placementId)
                .build();
    }

    /**
     * Fields left unset stay null or false, except retryCount, which starts at 1.
     */
    public static class Builder {

        public AtomicInteger loadCounter;
        public AtomicInteger showCounter;
        public int retryCount = 1;
        public AdFallbackHandler taskInfo;
        public boolean enabled;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public String placementId;

        public Builder setFullScreenListener(UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
            this.fullScreenListener = fullScreenListener;
            return this;
        }

        public Builder setTaskInfo(AdFallbackHandler taskInfo) {
            this.taskInfo = taskInfo;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setRewardListener(UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener) {
            this.rewardListener = rewardListener;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setLoadCounter(AtomicInteger loadCounter) {
            this.loadCounter = loadCounter;
            return this;
        }

        public Builder setShowCounter(AtomicInteger showCounter) {
            this.showCounter = showCounter;
            return this;
        }

        /**
         * Each call makes a new config, but the counters and listeners are the same objects the
         * builder holds, so configs built from one builder share them.
         */
        public RewardAdConfig build() {
            RewardAdConfig config = new RewardAdConfig();
            config.loadCounter = this.loadCounter;
            config.showCounter = this.showCounter;
            config.retryCount = this.retryCount;
            config.rewardListener = this.rewardListener;
            config.taskInfo = this.taskInfo;
            config.placementId = this.placementId;
            config.enabled = this.enabled;
            config.fullScreenListener = this.fullScreenListener;
            return config;
        }
    }
}

/*
 * Holds the third-party bidding caches as static maps keyed by slot id. AdCacheStore.put writes
 * them in cpm order, and AdCacheManager reads them.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 第三方bidding广告缓存：按广告位ID保存，每个列表按cpm从高到低排列，第0个为最高价。
 */
public class BiddingAdCache {
    /**
     * Holds reward ads from untimed bidding requests, while timed ones go to
     * AdCacheStore.cacheBiddingVideoAdNew.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoAds = new ConcurrentHashMap<>();
}

/*
 * Holds the banner cache, which AdCacheStore.preloadBannerWf fills through put in cpm order.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.union.sdk.UnionBannerAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banner广告缓存：按广告位ID保存，每个列表按cpm从高到低排列。
 */
public class AdCache {
    public static final Map<Long, List<UnionBannerAd>> bannerAds = new ConcurrentHashMap<>();
}

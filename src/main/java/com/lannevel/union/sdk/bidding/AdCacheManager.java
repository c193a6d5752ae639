/*
 * Answers questions about cached video ads by reading the static maps that AdCacheStore and
 * BiddingAdCache fill, and never changes them. Each query first uses collect to gather the valid
 * AdInfo of the chosen maps, for one slot or for all slots. It then reduces that list to a
 * boolean, a top cpm or a single best ad. The constants are the bidding states and source marks
 * that AdCacheStore.put writes onto an AdInfo.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.ad.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 缓存广告查询：竞价状态与来源标记常量，以及按广告位/代码位查询已缓存的视频广告和最高cpm（元）。
 */
public class AdCacheManager {

    /** 竞价状态：竞胜 */
    public static final int STATE_WIN = 1;
    /** 竞价状态：被标记缓存，不做竞败上报 */
    public static final int STATE_CACHED = 2;
    /** 来源标记：进入缓存的bidding广告 */
    public static final int SOURCE_MARKED = 1;
    /** 来源标记：定时bidding请求得到的广告 */
    public static final int SOURCE_NEW = 2;

    /**
     * 该代码位是否已有有效的缓存视频广告
     */
    public static boolean hasCachedAd(String unitId) {
        // A null slot id means every slot is searched. With a null unitId nothing matches, so the
        // result is false.
        for (AdInfo info : cachedVideoAds(null)) {
            if (unitId != null && unitId.equals(info.getUnitId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 所有广告位中已缓存视频广告的最高cpm，没有时为0
     */
    public static double getCachedCpm() {
        return maxCpm(cachedVideoAds(null));
    }

    /**
     * 广告位瀑布流缓存（含高价缓存）中的最高cpm
     */
    public static double getCachedCpm(long slotId) {
        // Only the waterfall reward cache, the highest-bid cache and the waterfall full-screen
        // cache are read here. The bidding caches are summed up by getBiddingCpm instead.
        List<AdInfo> infos = new ArrayList<>();
        collect(AdCacheStore.cacheRewardVideo, slotId, infos);
        collect(AdCacheStore.highestBidCache, slotId, infos);
        collect(AdCacheStore.cacheFullScreenVideo, slotId, infos);
        return maxCpm(infos);
    }

    /**
     * 广告位bidding缓存中的最高cpm
     */
    public static double getBiddingCpm(long slotId) {
        List<AdInfo> infos = new ArrayList<>();
        collect(BiddingAdCache.rewardVideoAds, slotId, infos);
        collect(AdCacheStore.cacheBiddingVideoAdNew, slotId, infos);
        collect(BiddingAdCache.fullScreenVideoAds, slotId, infos);
        return maxCpm(infos);
    }

    /**
     * 广告位缓存中cpm最高的广告信息，没有时为null
     */
    public static AdInfo getCachedAd(long slotId) {
        AdInfo best = null;
        for (AdInfo info : cachedVideoAds(slotId)) {
            // The strict comparison keeps the earlier ad when cpms are equal, so collect order
            // decides ties. For example, an ad from cacheRewardVideo beats an equal one from a
            // bidding cache.
            if (best == null || AdCacheStore.cpmOf(info) > AdCacheStore.cpmOf(best)) {
                best = info;
            }
        }
        return best;
    }

    /**
     * Gathers all six video caches in a fixed order, which getCachedAd relies on to break ties. A
     * null slotId takes every slot.
     */
    private static List<AdInfo> cachedVideoAds(Long slotId) {
        List<AdInfo> infos = new ArrayList<>();
        collect(AdCacheStore.cacheRewardVideo, slotId, infos);
        collect(AdCacheStore.highestBidCache, slotId, infos);
        collect(AdCacheStore.cacheBiddingVideoAdNew, slotId, infos);
        collect(BiddingAdCache.rewardVideoAds, slotId, infos);
        collect(AdCacheStore.cacheFullScreenVideo, slotId, infos);
        collect(BiddingAdCache.fullScreenVideoAds, slotId, infos);
        return infos;
    }

    /** Adds the ad info of every valid entry of the slot (of every slot when slotId is null). */
    private static void collect(Map<Long, ? extends List<?>> cache, Long slotId, List<AdInfo> out) {
        for (Map.Entry<Long, ? extends List<?>> entry : cache.entrySet()) {
            if (slotId != null && !slotId.equals(entry.getKey())) {
                continue;
            }
            // Walks a copy of the list, so ads that put inserts at the same time do not disturb
            // this pass. Ads of an unknown type give null info and are skipped, as are ads that
            // are no longer valid.
            for (Object ad : new ArrayList<>(entry.getValue())) {
                AdInfo info = AdCacheStore.infoOf(ad);
                if (info != null && AdCacheStore.isValid(ad)) {
                    out.add(info);
                }
            }
        }
    }

    private static double maxCpm(List<AdInfo> infos) {
        // Starting at 0 means an empty list, or ads whose cpm is missing or not a number, yield 0.
        // For example, cpms "3.5" and "abc" give 3.5.
        double max = 0;
        for (AdInfo info : infos) {
            max = Math.max(max, AdCacheStore.cpmOf(info));
        }
        return max;
    }
}

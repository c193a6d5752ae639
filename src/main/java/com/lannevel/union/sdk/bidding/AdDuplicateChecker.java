/*
 * Records which SDK ad objects were already cached for each slot, and decides reward eligibility
 * from play time alone.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.ad.AdInfo;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 素材去重与奖励判定
 */
public class AdDuplicateChecker {

    /** 播放满这么久（毫秒）才发奖励 */
    public static final long REWARD_PLAY_MS = 15000;

    /** SDK ad objects already taken into the cache, per slot id; held weakly. */
    private static final Map<Long, Set<Object>> cachedAds = new ConcurrentHashMap<>();

    /**
     * 同一个SDK广告对象已为该广告位缓存过时为true；第一次见到时记下并返回false
     */
    public static boolean isDuplicate(long slotId, Object sdkAd) {
        if (sdkAd == null) {
            return false;
        }
        // Each slot gets one set backed by a WeakHashMap, so an entry disappears once its ad
        // object is otherwise unreachable. Matching uses equals, and the same object seen under
        // another slot is not a duplicate.
        Set<Object> ads = cachedAds.computeIfAbsent(slotId,
                k -> Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>())));
        return !ads.add(sdkAd);
    }

    /**
     * 展示时长是否够发奖励
     */
    public static boolean isRewardQualified(AdInfo adInfo, long playedMs) {
        // For example, 14999 ms gives false and 15000 ms gives true.
        return playedMs >= REWARD_PLAY_MS;
    }
}

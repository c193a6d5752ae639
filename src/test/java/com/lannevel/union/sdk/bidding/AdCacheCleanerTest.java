package com.lannevel.union.sdk.bidding;

import static com.lannevel.union.sdk.UnionRun.rewardAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCacheCleanerTest {

    @Before
    public void start() {
        UnionRun.start();
    }

    private static List<UnionRewardVideoAd> list(UnionRewardVideoAd... ads) {
        return new CopyOnWriteArrayList<>(Arrays.asList(ads));
    }

    @Test
    public void usedAdIsRemovedByItsBiddingTypeAndUnmarkedOrExpiredBidsArePruned() throws Exception {
        UnionRewardVideoAd marked = rewardAd(601, "8"), unmarked = rewardAd(601, "6"), expired = rewardAd(601, "5");
        marked.getAdInfo().setBiddingType("2");
        marked.getAdInfo().setSourceType(AdCacheManager.SOURCE_MARKED);
        expired.getAdInfo().setSourceType(AdCacheManager.SOURCE_MARKED);
        expired.getAdInfo().setValidTime("0.0001"); // 6 ms
        BiddingAdCache.rewardVideoAds.put(601L, list(marked, unmarked, expired));
        Thread.sleep(20);
        AdCacheCleaner.removeFirstRewardAd(marked);
        assertEquals(Arrays.asList(marked), BiddingAdCache.rewardVideoAds.get(601L));

        UnionRewardVideoAd next = rewardAd(601, "4");
        AdCacheStore.cacheRewardVideo.put(601L, list(unmarked, next));
        AdCacheCleaner.removeFirstRewardAd(unmarked);
        assertEquals(Arrays.asList(next), AdCacheStore.cacheRewardVideo.get(601L));
    }

    @Test
    public void clearingEmptiesEveryVideoCache() {
        UnionRewardVideoAd ad = rewardAd(601, "8");
        AdCacheStore.cacheRewardVideo.put(601L, list(ad));
        AdCacheStore.highestBidCache.put(601L, list(ad));
        BiddingAdCache.rewardVideoAds.put(601L, list(ad));
        AdCacheCleaner.clearAllCacheAd();
        assertTrue(AdCacheStore.cacheRewardVideo.isEmpty() && AdCacheStore.highestBidCache.isEmpty()
                && BiddingAdCache.rewardVideoAds.isEmpty());
        assertTrue(UnionRun.events.contains("ad_cache_cleared"));
    }
}

package com.lannevel.union.sdk.bidding;

import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCacheStoreTest {

    @Test
    public void preloadsFillTheCachesThatTheCleanerNotifierAndBiddingRead() {
        UnionRun.start();
        AdCacheStore store = AdCacheStore.getInstance();
        store.preLoadWfVideoAd(201, null, false);
        store.preLoadWfVideoAd(401, null, true);
        store.preloadFeedWf(UnionRun.slot(101));
        until(() -> AdCacheStore.cacheRewardVideo.containsKey(201L) && AdCacheStore.cacheFullScreenVideo.containsKey(401L)
                && BiddingAdCache.feedAds.containsKey(101L));

        List<UnionRewardVideoAd> rewards = AdCacheStore.cacheRewardVideo.get(201L);
        assertEquals("gdt-rw", rewards.get(0).getAdInfo().getUnitId());
        AdCacheCleaner.removeFirstRewardAd(rewards.get(0));
        assertTrue(rewards.isEmpty());

        assertEquals(5.0, AdCacheManager.getCachedCpm(401), 0);

        UnionFeedAd feed = BiddingAdCache.feedAds.get(101L).get(0);
        AdCacheCleaner.removeUnmarkedFeedAds(101);
        assertEquals(feed, BiddingAdCache.feedAds.get(101L).get(0));
        AdNotifier.sendWinNotification(101, feed);
        assertEquals(AdCacheManager.STATE_WIN, feed.getAdInfo().getBiddingState());
        assertEquals(0, feed.getGdtFeedAd().winPrice);
    }
}

/*
 * Checks that AdCacheStore preloads fill the static caches that AdCacheCleaner, AdCacheManager,
 * AdNotifier and the bidding lists read. Each test calls UnionRun.start, starts the preloads and
 * polls with until until the expected per-slot lists exist. It then passes the cached ads to the
 * cleaner or notifier. The assertions look at those same list objects and at fields of the
 * underlying network ads.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.ad.TtBannerAdWrapper;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.cache.AdCache;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCacheStoreTest {

    @Test
    public void preloadsFillTheCachesThatTheCleanerNotifierAndBiddingRead() {
        UnionRun.start();
        AdCacheStore store = AdCacheStore.getInstance();
        // The third argument picks the cache: false fills cacheRewardVideo for slot 201, and true
        // fills cacheFullScreenVideo for slot 401, as the wait below checks.
        store.preLoadWfVideoAd(201, null, false);
        store.preLoadWfVideoAd(401, null, true);
        store.preloadFeedWf(UnionRun.slot(101));
        // Preloads finish asynchronously, so until polls for all three slots before anything is
        // read.
        until(() -> AdCacheStore.cacheRewardVideo.containsKey(201L) && AdCacheStore.cacheFullScreenVideo.containsKey(401L)
                && BiddingAdCache.feedAds.containsKey(101L));

        List<UnionRewardVideoAd> rewards = AdCacheStore.cacheRewardVideo.get(201L);
        assertEquals("gdt-rw", rewards.get(0).getAdInfo().getUnitId());
        AdCacheCleaner.removeFirstRewardAd(rewards.get(0));
        // rewards is the list object stored in the map, so the removal shows through this local
        // reference.
        assertTrue(rewards.isEmpty());

        // The cached cpm of full-screen slot 401 reads as 5.0, with zero tolerance.
        assertEquals(5.0, AdCacheManager.getCachedCpm(401), 0);

        UnionFeedAd feed = BiddingAdCache.feedAds.get(101L).get(0);
        AdCacheCleaner.removeUnmarkedFeedAds(101);
        // The preloaded feed ad survives the removal of unmarked feed ads and stays at the head of
        // its list.
        assertEquals(feed, BiddingAdCache.feedAds.get(101L).get(0));
        AdNotifier.sendWinNotification(101, feed);
        assertEquals(AdCacheManager.STATE_WIN, feed.getAdInfo().getBiddingState());
        // The win notice sets STATE_WIN and hands 0 as the win price to the object from
        // getGdtFeedAd.
        assertEquals(0, feed.getGdtFeedAd().winPrice);
    }

    @Test
    public void closingAFullScreenAdRefillsTheFullScreenCacheOfItsSlot() {
        UnionRun.start();
        AdCacheStore.getInstance().preLoadWfVideoAd(401, null, true);
        until(() -> AdCacheStore.cacheFullScreenVideo.containsKey(401L));
        UnionFullScreenVideoAd used = AdCacheStore.cacheFullScreenVideo.get(401L).get(0);
        // The ad is removed before it is shown, so the wait below ends only once a refill has
        // delivered a new ad for slot 401.
        AdCacheCleaner.removeFirstFullScreenAd(used);
        used.showFullScreenVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
        until(() -> !AdCacheStore.cacheFullScreenVideo.get(401L).isEmpty());
        assertNotEquals(used, AdCacheStore.cacheFullScreenVideo.get(401L).get(0));
    }

    @Test
    public void closedInterstitialAndBannerPreloadsFillTheCachesThatTheCleanerAndNotifierRead() {
        UnionRun.start();
        // Registers a created activity with UnionActivityUtils before the interstitial and banner
        // loads.
        UnionActivityUtils.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Closing a shown interstitial preloads the next one.
        Got shown = new Got();
        TtAdLoader.loadInteractionAd(UnionRun.slot(101), shown.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false);
        until(shown::done);
        ((UnionInteractionAd) shown.ads.get(0)).render();
        AdCacheStore.getInstance().preloadBannerWf(UnionRun.slot(101));
        // The interstitial entry comes from the preload that follows the render above, and the
        // banner entry from preloadBannerWf; both come from unit gdt-feed.
        until(() -> BiddingAdCache.interactionAds.containsKey(101L) && AdCache.bannerAds.containsKey(101L));

        UnionInteractionAd interstitial = BiddingAdCache.interactionAds.get(101L).get(0);
        UnionBannerAd banner = AdCache.bannerAds.get(101L).get(0);
        assertEquals("gdt-feed", interstitial.getAdInfo().getUnitId());
        assertEquals("gdt-feed", banner.getAdInfo().getUnitId());
        AdCacheCleaner.removeUnmarkedInteractionAds(101);
        AdCacheCleaner.removeUnmarkedBannerAds(101);
        // Removing unmarked ads leaves each preloaded ad as the only entry of its list.
        assertEquals(Arrays.asList(interstitial), BiddingAdCache.interactionAds.get(101L));
        assertEquals(Arrays.asList(banner), AdCache.bannerAds.get(101L));
        AdNotifier.sendWinNotification(101, interstitial);
        AdNotifier.sendWinNotification(101, banner);
        assertNotEquals(-1, interstitial.getUnifiedInterstitialAD().winPrice);
        // A win notice writes a win price other than -1 on both network objects.
        assertNotEquals(-1, ((TtBannerAdWrapper) banner).getBannerView().bid.winPrice);
    }

    @Test
    public void preloadingEveryBufferedSlotFillsTheWaterfallAndHighPriceCaches() {
        UnionRun.start();
        Got got = new Got();
        // Slot 0 preloads every buffered slot, and the delivered ads go to got.
        AdCacheStore.getInstance().preLoadWfVideoAd(0, got, false);
        until(() -> got.ads.size() > 1);
        assertEquals("gdt-rw", AdCacheStore.cacheRewardVideo.get(201L).get(0).getAdInfo().getUnitId());
        UnionRewardVideoAd highest = AdCacheStore.highestBidCache.get(205L).get(0);
        // The high-price list of slot 205 holds tt-rw5, which was also delivered to got and is
        // found by unit id through hasCachedAd.
        assertEquals("tt-rw5", highest.getAdInfo().getUnitId());
        assertTrue(got.ads.contains(highest));
        assertTrue(AdCacheManager.hasCachedAd("tt-rw5"));
        AdCacheCleaner.removeFirstRewardAd(highest);
        assertTrue(AdCacheStore.highestBidCache.get(205L).isEmpty());
        // Removing the high-price ad empties only the list of slot 205; the waterfall list of slot
        // 201 still holds its one ad.
        assertEquals(1, AdCacheStore.cacheRewardVideo.get(201L).size());
    }
}

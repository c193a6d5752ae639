/*
 * Checks that AdCacheCleaner takes used reward and full-screen ads out of the bidding lists in
 * BiddingAdCache and the waterfall lists in AdCacheStore. It also checks that clearAllCacheAd
 * empties every video cache. The tests write the static per-slot maps directly under slot 601,
 * call the cleaner and compare what is left. UnionRun.start runs before each test.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.union.sdk.UnionRun.rewardAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.anythink.MepNotifier;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.anythink.VvNotifier;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdCacheCleanerTest {

    @Before
    public void start() {
        UnionRun.start();
    }

    /**
     * Copies into a CopyOnWriteArrayList, because Arrays.asList alone is fixed-size and would
     * reject the cleaner's removals.
     */
    private static List<UnionRewardVideoAd> list(UnionRewardVideoAd... ads) {
        return new CopyOnWriteArrayList<>(Arrays.asList(ads));
    }

    @Test
    public void usedAdIsRemovedByItsBiddingTypeAndUnmarkedOrExpiredBidsArePruned() throws Exception {
        UnionRewardVideoAd marked = rewardAd(601, "8"), unmarked = rewardAd(601, "6"), expired = rewardAd(601, "5");
        // Only marked and expired carry SOURCE_MARKED. Unmarked has neither that source nor
        // bidding type "2".
        marked.getAdInfo().setBiddingType("2");
        marked.getAdInfo().setSourceType(AdCacheManager.SOURCE_MARKED);
        expired.getAdInfo().setSourceType(AdCacheManager.SOURCE_MARKED);
        expired.getAdInfo().setValidTime("0.0001"); // 6 ms
        BiddingAdCache.rewardVideoAds.put(601L, list(marked, unmarked, expired));
        // Waits well past the validity of expired, so it has lapsed by the time the cleaner runs.
        Thread.sleep(20);
        AdCacheCleaner.removeFirstRewardAd(marked);
        // After the call the bidding list holds only marked, because unmarked and expired were
        // pruned from it.
        assertEquals(Arrays.asList(marked), BiddingAdCache.rewardVideoAds.get(601L));

        UnionRewardVideoAd next = rewardAd(601, "4");
        // The same unmarked ad, now placed in the waterfall cache, is removed from there once
        // used, which leaves next.
        AdCacheStore.cacheRewardVideo.put(601L, list(unmarked, next));
        AdCacheCleaner.removeFirstRewardAd(unmarked);
        assertEquals(Arrays.asList(next), AdCacheStore.cacheRewardVideo.get(601L));
    }

    @Test
    public void shownBidsLeaveTheBiddingLists() {
        UnionRewardVideoAd shown = rewardAd(601, "8"), next = rewardAd(601, "6.5");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionRun.Got got = new UnionRun.Got();
        for (String cpm : new String[] {"8", "6.5"}) {
            UnionAdSlot slot = UnionRun.slot(601);
            slot.setCpm(cpm);
            TtAdLoader.loadFullScreenVideoAd(slot, RewardAdConfig.create(false, null, got, null, ""));
        }
        // Waits for both TtAdLoader loads (cpm 8 and 6.5) before the VvNotifier and MepNotifier
        // loads start.
        UnionRun.until(() -> got.ads.size() == 2);
        VvNotifier.loadFullScreenAd(UnionRun.slot(601), RewardAdConfig.create(false, null, got, null, ""));
        MepNotifier.loadFullScreenAd(UnionRun.slot(601), RewardAdConfig.create(false, null, got, null, ""));
        UnionRun.until(() -> got.ads.size() == 4);
        List<UnionFullScreenVideoAd> fullScreen = new CopyOnWriteArrayList<>();
        for (Object ad : got.ads) {
            fullScreen.add((UnionFullScreenVideoAd) ad);
        }
        // The second ad in got.ads is never shown, so it should be the only full-screen ad left.
        UnionFullScreenVideoAd nextFs = fullScreen.get(1);
        // Every ad gets bidding type "2" and SOURCE_MARKED, so none is pruned as unmarked and only
        // showing decides what remains.
        for (Object ad : Arrays.asList(shown, next, fullScreen.get(0), nextFs, fullScreen.get(2), fullScreen.get(3))) {
            AdCacheStore.infoOf(ad).setBiddingType("2");
            AdCacheStore.infoOf(ad).setSourceType(AdCacheManager.SOURCE_MARKED);
        }
        BiddingAdCache.rewardVideoAds.put(601L, list(shown, next));
        BiddingAdCache.fullScreenVideoAds.put(601L, fullScreen);
        shown.showRewardVideoAd(activity);
        // TT, vivo and PTG full-screen ads shown.
        for (UnionFullScreenVideoAd ad : fullScreen) {
            if (ad != nextFs) {
                ad.showFullScreenVideoAd(activity);
            }
        }
        // Runs the show callbacks posted to the main looper before the cleaner is called.
        ShadowLooper.idleMainLooper();
        AdCacheCleaner.removeFirstRewardAd(shown);
        AdCacheCleaner.removeFirstFullScreenAd(fullScreen.get(0));
        assertEquals(Arrays.asList(next), BiddingAdCache.rewardVideoAds.get(601L));
        // Only fullScreen.get(0) was passed in, yet the other shown full-screen ads are gone too,
        // leaving nextFs alone.
        assertEquals(Arrays.asList(nextFs), BiddingAdCache.fullScreenVideoAds.get(601L));
    }

    @Test
    public void clearingEmptiesEveryVideoCache() {
        UnionRewardVideoAd ad = rewardAd(601, "8");
        AdCacheStore.cacheRewardVideo.put(601L, list(ad));
        AdCacheStore.highestBidCache.put(601L, list(ad));
        BiddingAdCache.rewardVideoAds.put(601L, list(ad));
        AdCacheCleaner.clearAllCacheAd();
        // The reward waterfall, high-bid and bidding caches all end up empty, and an
        // ad_cache_cleared event is reported.
        assertTrue(AdCacheStore.cacheRewardVideo.isEmpty() && AdCacheStore.highestBidCache.isEmpty()
                && BiddingAdCache.rewardVideoAds.isEmpty());
        assertTrue(UnionRun.events.contains("ad_cache_cleared"));
    }
}

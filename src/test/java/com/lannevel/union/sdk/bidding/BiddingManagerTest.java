/*
 * Robolectric tests for the BiddingManager singleton: a bounded timer that fires a limited number
 * of rounds, loading one tt bid into either the timed list or the bidding cache, and collecting
 * bids to send the win notice to the highest one. Because the manager is shared across tests, each
 * test first runs UnionRun.start() and zeroes the timeout count. bid() sets the stubbed price and
 * blocks until its Got listener is done. The timer only advances when idle() moves the main
 * looper's clock.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.StubControl;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiddingManagerTest {
    /**
     * A shared singleton, so the timeout count and pendingAds carry over between tests unless
     * start() resets them.
     */
    private final BiddingManager manager = BiddingManager.getInstance();

    @Before
    public void start() {
        UnionRun.start();
        manager.resetTimeoutCount();
    }

    /**
     * Moves Robolectric's main looper clock forward by ms and runs every posted task that falls
     * due, which is how the timer fires during a test.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One tt bid of the given price (fen) for slot 301; add puts it in the timed ("new") list. */
    private static UnionRewardVideoAd bid(int price, boolean add) {
        // A static stub field that sets the price of the next tt bid, so a bid of 800 fen reads
        // back as cpm "8.00".
        StubControl.price = price;
        Got got = new Got();
        // Uses the first bidding source of slot 301 from the settings loaded by UnionRun.start().
        BiddingManager.getInstance().requestBiddingAd(UnionRun.slot(301),
                AdTool.getAdTool().getAdxManager().getAdSetting().getData().getAs(301).getWf().getBso().get(0), got, null, add);
        until(got::done);
        return (UnionRewardVideoAd) got.ads.get(0);
    }

    @Test
    public void timerFiresWithinItsBoundsAtMostBmcRoundsUntilReset() {
        int[] fired = {0};
        BiddingManager.TimeoutListener listener = () -> fired[0]++;
        // bst 2 s, bbt 3 s, brt 0: every round lasts 2 s; bmc 2 rounds.
        for (int round = 1; round <= 2; round++) {
            manager.scheduleRandomBiddingTimer(listener);
            idle(1900);
            assertEquals(round - 1, fired[0]);
            idle(100);
            assertEquals(round, fired[0]);
        }
        // A third schedule after the bmc rounds does not fire even after 5 s; only after
        // resetTimeoutCount() does one more round fire, at 2 s.
        manager.scheduleRandomBiddingTimer(listener);
        idle(5000);
        assertEquals(2, fired[0]);
        manager.resetTimeoutCount();
        manager.scheduleRandomBiddingTimer(listener);
        idle(2000);
        assertEquals(3, fired[0]);
    }

    @Test
    public void biddingRequestLoadsOneAdIntoTheBiddingCache() {
        UnionRewardVideoAd timed = bid(500, true);
        assertEquals(AdCacheManager.SOURCE_NEW, timed.getAdInfo().getSourceType());
        assertEquals(timed, AdCacheStore.cacheBiddingVideoAdNew.get(301L).get(0));

        UnionRewardVideoAd ad = bid(800, false);
        assertEquals("8.00", ad.getAdInfo().getCpm());
        assertEquals("tt-bid", ad.getAdInfo().getUnitId());
        assertEquals(AdCacheManager.SOURCE_MARKED, ad.getAdInfo().getSourceType());
        assertEquals(ad, BiddingAdCache.rewardVideoAds.get(301L).get(0));
    }

    @Test
    public void collectSendsTheWinNoticeToTheHighestBid() {
        // Both caches are empty here, so the collect does nothing and pendingAds stays empty.
        manager.collectAndReportBids(); // nothing cached: no notice, nothing held
        assertTrue(manager.pendingAds.isEmpty());

        UnionRewardVideoAd low = bid(500, true);
        UnionRewardVideoAd high = bid(800, false);
        manager.collectAndReportBids();
        // 800 beats 500, so only the high ad's tt object gets a winPrice, and the low ad stays
        // first in the timed list.
        assertEquals(AdCacheManager.STATE_WIN, high.getAdInfo().getBiddingState());
        assertNotNull(((RewardVideoAdWrapper) high).getTtRewardVideoAd().winPrice);
        assertNull(((RewardVideoAdWrapper) low).getTtRewardVideoAd().winPrice);
        assertEquals(low, AdCacheStore.cacheBiddingVideoAdNew.get(301L).get(0));
        assertTrue(manager.pendingAds.isEmpty());

        // With its ad info cleared, the next collect fails, and pendingAds must still end empty.
        low.setAdInfo(null); // a failing collect holds nothing either
        manager.collectAndReportBids();
        assertTrue(manager.pendingAds.isEmpty());
    }
}

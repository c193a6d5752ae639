package com.lannevel.union.sdk.bidding;

import static com.lannevel.union.sdk.UnionRun.rewardAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdNotifierTest {

    private static TTRewardVideoAd tt(UnionRewardVideoAd ad) {
        return ((RewardVideoAdWrapper) ad).getTtRewardVideoAd();
    }

    @Test
    public void noticesReachTheServingNetworkAndCachedAdsGetNoLossNotice() {
        UnionRun.start();
        UnionRewardVideoAd best = rewardAd(501, "8"), loser = rewardAd(501, "5"), cached = rewardAd(501, "3");
        cached.getAdInfo().setBiddingState(AdCacheManager.STATE_CACHED);
        BiddingAdCache.rewardVideoAds.put(501L, new CopyOnWriteArrayList<>(Arrays.asList(best, loser, cached)));

        AdNotifier.sendWinNotification(501, best);
        AdNotifier.sendLossNotification(501, 1, best);
        AdNotifier.sendLossNotification(501, 2, best);
        assertEquals(AdCacheManager.STATE_WIN, best.getAdInfo().getBiddingState());
        assertNotNull(tt(best).winPrice);
        assertNull(tt(best).lossPrice);
        assertNotNull(tt(loser).lossPrice);
        assertNull(tt(cached).lossPrice);
    }
}

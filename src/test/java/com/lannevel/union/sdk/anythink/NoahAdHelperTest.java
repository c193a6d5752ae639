/*
 * Checks NoahAdHelper against the Noah stub, starting each test from NetworkRun's fixture with the
 * helper initialised, clicks switched on and reports emptied. Each test loads one ad kind and
 * checks its price and whether it went to the listener or the fallback handler. Some also check
 * the listener calls and reports its show produces, or the prices sent in win and loss notices.
 * Prices are in hundredths: a price of 1234 reads as cpm "12.34", and a winner priced "3.7" goes
 * out as 370.
 */
package com.lannevel.union.sdk.anythink;

import static com.lannevel.union.sdk.anythink.NetworkRun.heard;
import static com.lannevel.union.sdk.anythink.NetworkRun.reports;
import static com.lannevel.union.sdk.anythink.NetworkRun.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.noah.api.BiddingInfo;
import com.noah.api.NativeAd;
import com.noah.api.RewardedVideoAd;
import com.noah.api.StubControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoahAdHelperTest {
    /**
     * JUnit builds a new instance for each test, so these recorders start empty every time.
     */
    private final Got got = new Got();
    private final NetworkRun.Fallback fallback = new NetworkRun.Fallback();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() throws Exception {
        NetworkRun.start();
        NoahAdHelper.initSdk(RuntimeEnvironment.getApplication(), "noah-key", false);
        // Switched on so that every expected show sequence below includes a click.
        StubControl.click = true;
        // Drops the reports from the init above, so each test sees only its own.
        reports.clear();
    }

    @After
    public void stop() {
        NetworkRun.stop();
    }

    /**
     * Loads at the slot's cpm "3" and returns the newest ad delivered, so a second call in one
     * test gets its own ad rather than the first.
     */
    private RewardVideoAdWrapper reward(String wfSwitch) {
        NoahAdHelper.loadRewardVideoAd(slot("noah-rw", wfSwitch, "3"), RewardAdConfig.create(false, got, null, null, ""));
        ShadowLooper.idleMainLooper();
        return (RewardVideoAdWrapper) got.ads.get(got.ads.size() - 1);
    }

    @Test
    public void initMarksTheNetworkReady() throws Exception {
        NetworkRun.notReady(NoahAdHelper.class);
        // With the flag cleared the load is refused with 60006 at once, with no looper idle needed
        // before the check.
        NoahAdHelper.loadRewardVideoAd(slot("noah-rw", "1", "3"), RewardAdConfig.create(false, got, null, null, ""));
        assertEquals(Arrays.asList(60006), got.errors);
        NoahAdHelper.initSdk(RuntimeEnvironment.getApplication(), "noah-key", false);
        reward("1");
        // The error report comes first, then one sdk_init report from the second init; the @Before
        // init's report was already cleared.
        assertEquals("[ad_error noah 60006, sdk_init noah 1]", reports.subList(0, 2).toString());
    }

    @Test
    public void rewardVideoLoadsAtTheNetworkPriceAndShowsThroughToClose() {
        StubControl.price = 1234;
        // wf_switch "2" takes the price 1234 over the slot's cpm "3".
        RewardVideoAdWrapper ad = reward("2");
        assertEquals("12.34 1234 noah", ad.getAdInfo().getCpm() + " " + ad.getAdInfo().getEcpm() + " " + ad.getAdInfo().getAdSource());
        assertEquals(ad.getNoahAd().getSessionId(), ad.getAdInfo().getRequestId());
        ad.setUnionRewardAdInteractionListener(heard(UnionRewardVideoAd.UnionRewardAdInteractionListener.class, heard));
        reports.clear();
        ad.showRewardVideoAd(NetworkRun.activity());
        ShadowLooper.idleMainLooper();
        assertEquals("[onAdShow, onAdVideoBarClick, onVideoComplete, onRewardVerify true, onAdClose]", heard.toString());
        // containsAll rather than equality, so other reports may come in between.
        assertTrue(reports.containsAll(Arrays.asList("ad_show noah null", "ad_click noah null", "ad_close noah null")));
    }

    @Test
    public void bufferedLoadGoesToTheHandler() {
        // Buffered config with a fallback handler: the ad goes to the handler's onAdLoaded, never
        // to the listener, at the slot's cpm because wf_switch is "1".
        NoahAdHelper.loadRewardVideoAd(slot("noah-rw", "1", "3"), RewardAdConfig.create(true, got, null, fallback, ""));
        ShadowLooper.idleMainLooper();
        assertTrue(got.ads.isEmpty());
        assertEquals("3", ((UnionRewardVideoAd) fallback.loaded.get(0)).getAdInfo().getCpm());
    }

    @Test
    public void feedAdsCarryTheirOwnPricesAndTheShownAdPassesItsEvents() {
        // One price per returned ad: 1250 and 800 become cpms "12.50" and "8.00", in that order.
        StubControl.prices = new double[] {1250, 800};
        NoahAdHelper.loadFeedAd(slot("noah-feed", "2", "1"), got, null, "", false);
        ShadowLooper.idleMainLooper();
        assertEquals("12.50 8.00", got.info(0).getCpm() + " " + got.info(1).getCpm());
        FeedAdImpl ad = (FeedAdImpl) got.ads.get(1);
        ad.setInteractionListener(heard(FeedAdImpl.InteractionListener.class, heard));
        // Drives the second ad's Noah feed ad directly; the union listener set just above must
        // hear its show and click.
        ad.getNoahFeedAd().shown();
        ShadowLooper.idleMainLooper();
        assertEquals("[onAdShow, onAdClick]", heard.toString());
        assertTrue(reports.containsAll(Arrays.asList("ad_show noah null", "ad_click noah null")));
    }

    @Test
    public void feedWinNoticeReachesTheNoahAdWithTheOtherAdsPrice() {
        StubControl.prices = new double[] {1250, 800};
        NoahAdHelper.loadFeedAd(slot("noah-feed", "2", "1"), got, null, "", false);
        ShadowLooper.idleMainLooper();
        // The first ad wins against the second: the winner's Noah ad is told 800, the rival's
        // price, while the rival's winPrice stays at -1.
        NoahAdHelper.sendWinNotification(999, got.ads.get(0), got.ads.get(1));
        NativeAd own = ((FeedAdImpl) got.ads.get(0)).getNoahFeedAd(), other = ((FeedAdImpl) got.ads.get(1)).getNoahFeedAd();
        assertEquals("800 -1", own.winPrice + " " + other.winPrice);
    }

    @Test
    public void rewardLossPriceKeepsItsCents() {
        RewardedVideoAd noah = reward("1").getNoahAd();
        // The first reward ad loses to a winner priced "3.7", which is sent as 370 hundredths with
        // win false.
        NoahAdHelper.sendLossNotification(999, UnionRun.rewardAd(999, "3.7"), got.ads.get(0));
        BiddingInfo info = noah.noticeInfo.infos.get(0);
        assertEquals("false tt 370 1", noah.win + " " + info.adnName + " " + info.price + " " + info.result);
        // No winner: the slot's average cpm 3.7.
        NoahAdHelper.sendLossNotification(998, null, got.ads.get(0));
        // The rival is named "other" and the price is still 370.
        assertEquals("other 370", noah.noticeInfo.infos.get(0).adnName + " " + noah.noticeInfo.infos.get(0).price);
    }

    @Test
    public void splashRendersInTheContainerAndPassesItsEvents() {
        final List<UnionSplashAd> ads = new ArrayList<>();
        NoahAdHelper.loadSplashAd(slot("noah-sp", "1", "5"), new UnionSplashAd.UnionSplashAdListener() {
            public void onError(int code, String message) {
            }

            public void onLoad(UnionSplashAd ad) {
                ads.add(ad);
            }
        }, null, "", 3000, false);
        ShadowLooper.idleMainLooper();
        UnionSplashAd ad = ads.get(0);
        // With wf_switch "1" the slot's cpm "5" stands unchanged, with no decimals added.
        assertEquals("5", ad.getAdInfo().getCpm());
        ad.setInteractionListener(heard(UnionSplashAd.InteractionListener.class, heard));
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        assertTrue(ad.render(container));
        ShadowLooper.idleMainLooper();
        assertSame(container, ad.getNoahSplashAd().container);
        assertEquals("[onAdShow, onAdClick, onAdTimeOver]", heard.toString());
        // A Noah splash's timeout is reported as ad_time_over, while the Sigmob test expects
        // ad_dismiss.
        assertTrue(reports.contains("ad_time_over noah null"));
    }

    @Test
    public void feedErrorGoesToTheHandlerFirstAndAnEmptyAnswerReports60008() {
        StubControl.fail(5, "no fill");
        // With a fallback handler the failure only starts the handler; the listener hears nothing
        // from this load.
        NoahAdHelper.loadFeedAd(slot("noah-feed", "1", "1"), got, fallback, "", false);
        // Without one, error code 5 reaches the listener.
        NoahAdHelper.loadFeedAd(slot("noah-feed", "1", "1"), got, null, "", false);
        ShadowLooper.idleMainLooper();
        assertEquals("[start noah]", fallback.calls.toString());
        assertEquals(Arrays.asList(5), got.errors);
        // fail(0, null) ends the failures, and an empty price list makes the answer hold no ads.
        StubControl.fail(0, null);
        StubControl.prices = new double[0];
        NoahAdHelper.loadFeedAd(slot("noah-feed", "1", "1"), got, null, "", false);
        ShadowLooper.idleMainLooper();
        // An empty answer reaches the listener as -1 but is reported as 60008.
        assertEquals(Arrays.asList(5, -1), got.errors);
        assertTrue(reports.contains("ad_error noah 60008"));
    }
}

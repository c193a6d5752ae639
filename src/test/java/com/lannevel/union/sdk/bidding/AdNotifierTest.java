/*
 * Checks that AdNotifier delivers win and loss notices to the network object behind each cached
 * bid, for reward, full-screen, splash, interstitial, feed and banner ads. Each test loads ads
 * through a network's loader, or builds them with rewardAd, and stores them under one slot in
 * BiddingAdCache or AdCache. It then calls sendWinNotification with the winner, and
 * sendLossNotification with the slot, a list index and the winner. The assertions read back the
 * prices, infos and flags written on each network ad, and the exact third_bidding events reported.
 * An ad in STATE_CACHED gets no loss notice.
 */
package com.lannevel.union.sdk.bidding;

import static com.lannevel.union.sdk.UnionRun.rewardAd;
import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.anythink.core.basead.adx.api.IATAdxHandler;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.ad.AdWrapper;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.TtBannerAdWrapper;
import com.lannevel.union.sdk.anythink.AnythinkAdHelper;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.MepNotifier;
import com.lannevel.union.sdk.anythink.NoahAdHelper;
import com.lannevel.union.sdk.anythink.OpAdLoader;
import com.lannevel.union.sdk.anythink.SigmobAdapter;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.anythink.VvNotifier;
import com.lannevel.union.sdk.cache.AdCache;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.ptg.adsdk.lib.provider.PtgAdNative;
import com.vivo.mobilead.unified.base.StandInPlugin;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class AdNotifierTest {

    /**
     * Casts, so it applies only to ads that are RewardVideoAdWrapper instances.
     */
    private static TTRewardVideoAd tt(UnionRewardVideoAd ad) {
        return ((RewardVideoAdWrapper) ad).getTtRewardVideoAd();
    }

    @Test
    public void noticesReachTheServingNetworkAndCachedAdsGetNoLossNotice() {
        UnionRun.start();
        UnionRewardVideoAd best = rewardAd(501, "8"), loser = rewardAd(501, "5"), cached = rewardAd(501, "3");
        // Marked as cached, so the loss notice sent for its index is skipped.
        cached.getAdInfo().setBiddingState(AdCacheManager.STATE_CACHED);
        BiddingAdCache.rewardVideoAds.put(501L, new CopyOnWriteArrayList<>(Arrays.asList(best, loser, cached)));

        AdNotifier.sendWinNotification(501, best);
        // The index counts into the slot's list: 1 is loser and 2 is cached. best is passed each
        // time as the winner.
        AdNotifier.sendLossNotification(501, 1, best);
        AdNotifier.sendLossNotification(501, 2, best);
        assertEquals(AdCacheManager.STATE_WIN, best.getAdInfo().getBiddingState());
        assertNotNull(tt(best).winPrice);
        // The winner receives a win price and no loss price.
        assertNull(tt(best).lossPrice);
        assertNotNull(tt(loser).lossPrice);
        assertNull(tt(cached).lossPrice);
    }

    /**
     * All loads in these tests share slot 701, wf switch "2" and cpm "5"; only the unit id differs
     * between them.
     */
    private static UnionAdSlot slot(String unitId) {
        UnionAdSlot slot = UnionRun.slot(701);
        slot.setUnitId(unitId);
        slot.setWf_switch("2");
        slot.setCpm("5");
        return slot;
    }

    /**
     * Fills a CopyOnWriteArrayList through an unchecked cast, so one helper serves the
     * interaction, feed, banner, full-screen and reward maps alike.
     */
    private static <T> List<T> list(Object... ads) {
        List<T> list = new CopyOnWriteArrayList<>();
        for (Object ad : ads) {
            list.add((T) ad);
        }
        return list;
    }

    /**
     * Waits until every Got is done, then takes the first ad of each in argument order, so ads[i]
     * always comes from got[i].
     */
    private static Object[] firstAds(Got... got) {
        until(() -> Arrays.stream(got).allMatch(Got::done));
        return Arrays.stream(got).map(g -> g.ads.get(0)).toArray();
    }

    @Test
    public void interstitialFeedAndBannerNoticesReachBaiduGdtNoahAndTt() {
        UnionRun.start();
        UnionActivityUtils.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Six loads, in the order they are stored below: Baidu and Gdt interstitials, Noah and Gdt
        // feeds, and Gdt and Tt banners.
        Got[] got = {new Got(), new Got(), new Got(), new Got(), new Got(), new Got()};
        BaiduAdHelper.loadInteractionAd(slot("ssp-cp"), got[0].as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false);
        GdtAdHelper.loadInteractionAd(slot("gdt-cp"), got[1].as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false);
        NoahAdHelper.loadFeedAd(slot("noah-feed"), got[2], null, "", false);
        GdtAdHelper.loadFeedAd(slot("gdt-feed"), got[3], null, "", false);
        GdtAdHelper.loadBannerAd(slot("gdt-bn"), got[4].as(UnionBannerAd.UnionBannerAdListener.class), null, "", false);
        TtAdLoader.loadBannerAd(slot("tt-bn"), got[5].as(UnionBannerAd.UnionBannerAdListener.class), null, "", false);
        Object[] ads = firstAds(got);
        // Each list puts its winner at index 0 and its loser at index 1, which is the index the
        // loss notices pass.
        BiddingAdCache.interactionAds.put(701L, list(ads[0], ads[1]));
        BiddingAdCache.feedAds.put(701L, list(ads[2], ads[3]));
        AdCache.bannerAds.put(701L, list(ads[4], ads[5]));

        AdNotifier.sendWinNotification(701, (UnionInteractionAd) ads[0]);
        AdNotifier.sendLossNotification(701, 1, (UnionInteractionAd) ads[0]);
        AdNotifier.sendWinNotification(701, (UnionFeedAd) ads[2]);
        AdNotifier.sendLossNotification(701, 1, (UnionFeedAd) ads[2]);
        AdNotifier.sendWinNotification(701, (UnionBannerAd) ads[4]);
        AdNotifier.sendLossNotification(701, 1, (UnionBannerAd) ads[4]);
        assertNotNull(((UnionInteractionAd) ads[0]).getBdExpressInterstitialAd().winInfo);
        // Only this loss price is checked for an exact value; the other assertions check for
        // presence or for a value other than -1.
        assertEquals(500, ((UnionInteractionAd) ads[1]).getUnifiedInterstitialAD().lossPrice);
        assertNotEquals(-1, ((UnionFeedAd) ads[2]).getNoahFeedAd().winPrice);
        assertEquals(AdCacheManager.STATE_WIN, ((UnionFeedAd) ads[2]).getAdInfo().getBiddingState());
        assertNotEquals(-1, ((UnionFeedAd) ads[3]).getGdtFeedAd().lossPrice);
        assertNotEquals(-1, ((TtBannerAdWrapper) ads[4]).getBannerView().bid.winPrice);
        assertNotNull(((TtBannerAdWrapper) ads[5]).getTtNativeExpressAd().lossPrice);
    }

    @Test
    public void fullScreenNoticesReachVivoPtgAndAnyThinkAndSkipACachedLoser() {
        UnionRun.start();
        UnionActivityUtils.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Prices are set before loading. The vivo win call below is expected to carry 900, and a
        // later loss notice passes the same 900 to the AnyThink handler.
        StandInPlugin.price = 900;
        PtgAdNative.ecpm = 700;
        com.anythink.core.api.StubControl.ecpm = 6;
        AnythinkAdHelper.initSdk(RuntimeEnvironment.getApplication(), "tpo-app&tpo-key", false);
        Got[] got = {new Got(), new Got(), new Got()};
        VvNotifier.loadFullScreenAd(slot("vv-fs"), RewardAdConfig.create(false, null, got[0], null, ""));
        MepNotifier.loadFullScreenAd(slot("mep-fs"), RewardAdConfig.create(false, null, got[1], null, ""));
        AnythinkAdHelper.loadFullScreenVideo(slot("tpo-fs"), RewardAdConfig.create(false, null, got[2], null, ""));
        Object[] ads = firstAds(got);
        UnionFullScreenVideoAd vv = (UnionFullScreenVideoAd) ads[0];
        // Kept so the test can read what the loss notices wrote on the AnyThink ADX handler.
        IATAdxHandler tpo = ((AdWrapper) ads[2]).getAd().checkAdStatus().getATTopAdInfo().getAdxHandler();
        ((UnionFullScreenVideoAd) ads[2]).getAdInfo().setBiddingState(AdCacheManager.STATE_CACHED);
        BiddingAdCache.fullScreenVideoAds.put(701L, list(ads));
        // Cleared so the event list holds exactly the notices sent below.
        UnionRun.events.clear();

        AdNotifier.sendWinNotification(701, vv);
        AdNotifier.sendLossNotification(701, 1, vv);
        AdNotifier.sendLossNotification(701, 2, vv);
        assertTrue(StandInPlugin.calls.contains("UnifiedVivoInterstitialAdPlugin.sendWinNotification 900"));
        // Only one win event and one loss event appear: index 1 was notified, and index 2 was
        // skipped as cached.
        assertEquals(Arrays.asList("third_bidding_win", "third_bidding_loss"), UnionRun.events);
        assertNull(tpo.loseExtra);
        ((UnionFullScreenVideoAd) ads[2]).getAdInfo().setBiddingState(0);
        AdNotifier.sendLossNotification(701, 2, vv);
        assertEquals(900, tpo.lossPrice, 0);
    }

    @Test
    public void rewardNoticesOfAnAdxServedOpAdAreReported() {
        UnionRun.start();
        Got got = new Got();
        // Two loads on slot 204; the first delivered ad has source op, the second becomes the
        // loser.
        OpAdLoader.loadRewardVideoAd(UnionRun.slot(204), RewardAdConfig.create(false, got, null, null, ""));
        OpAdLoader.loadRewardVideoAd(UnionRun.slot(204), RewardAdConfig.create(false, got, null, null, ""));
        until(() -> got.ads.size() > 1);
        UnionRewardVideoAd op = (UnionRewardVideoAd) got.ads.get(0);
        assertEquals("op", op.getAdInfo().getAdSource());
        BiddingAdCache.rewardVideoAds.put(204L, list(op, got.ads.get(1)));
        UnionRun.events.clear();
        AdNotifier.sendWinNotification(204, op);
        AdNotifier.sendLossNotification(204, 1, op);
        // Notices on an op ad served through the ADX produce the same third_bidding events as
        // other networks.
        assertEquals(Arrays.asList("third_bidding_win", "third_bidding_loss"), UnionRun.events);
    }

    @Test
    public void splashBidsAreCachedAsFullScreenAdsAndHearTheirNotices() {
        UnionRun.start();
        UnionActivityUtils.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Static prices for the splash bids; they are reset after the notices are sent and before
        // the recorded values are checked.
        com.baidu.mobads.sdk.api.StubControl.ecpmLevel = "500";
        com.qq.e.comm.StubControl.ecpm = 800;
        Got got = new Got();
        // Sends one bidding request per Bso entry in the waterfall of slot 302 from the ADX
        // settings. The results are stored in fullScreenVideoAds under 302.
        for (AdSetting.Data.As.Wf.Bso bso : AdTool.getAdTool().getAdxManager().getAdSetting().getData().getAs(302).getWf().getBso()) {
            BiddingManager.getInstance().requestBiddingAd(UnionRun.slot(302), bso, null, got, false);
        }
        until(() -> got.ads.size() > 1);
        List<UnionFullScreenVideoAd> bids = BiddingAdCache.fullScreenVideoAds.get(302L);
        AdNotifier.sendWinNotification(302, bids.get(0));
        AdNotifier.sendLossNotification(302, 1, bids.get(0));
        // The winning splash records winPrice 800, and the losing Baidu splash records the same
        // 800 as ecpm in its loss info.
        assertEquals(800, ((AdWrapper) bids.get(0)).getFullScreenSplash().winInfo.get("winPrice"));
        com.baidu.mobads.sdk.api.StubControl.ecpmLevel = null;
        com.qq.e.comm.StubControl.ecpm = 0;
        assertEquals(800, ((AdWrapper) bids.get(1)).getBdSplashAd().lossInfo.get("ecpm"));
    }

    @Test
    public void rewardNoticesReachBaiduSigmobNoahKuaishouAndAnyThink() {
        UnionRun.start();
        Application app = RuntimeEnvironment.getApplication();
        BaiduAdHelper.initSdk(app, "ssp-app", false);
        // The test polls for sdk_init before the other SDKs start.
        until(() -> UnionRun.events.contains("sdk_init")); // on Baidu's init thread
        SigmobAdapter.init(app, "smb-app&smb-key", false);
        NoahAdHelper.initSdk(app, "noah-app", false);
        KuaishouAdLoader.initSdk(app, "ks-app", false);
        AnythinkAdHelper.initSdk(app, "tpo-app&tpo-key", false);
        UnionActivityUtils.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get(), null);
        Got[] got = {new Got(), new Got(), new Got(), new Got(), new Got()};
        BaiduAdHelper.loadRewardVideoAd(slot("ssp-rw"), RewardAdConfig.create(false, got[0], null, null, ""));
        SigmobAdapter.loadRewardVideoAd(slot("smb-rw"), RewardAdConfig.create(false, got[1], null, null, ""));
        NoahAdHelper.loadRewardVideoAd(slot("noah-rw"), RewardAdConfig.create(false, got[2], null, null, ""));
        KuaishouAdLoader.loadRewardVideoAd(slot("1234"), RewardAdConfig.create(false, got[3], null, null, ""));
        AnythinkAdHelper.loadRewardVideo(slot("tpo-rw"), RewardAdConfig.create(false, got[4], null, null, ""));
        Object[] ads = firstAds(got);
        RewardVideoAdWrapper win = (RewardVideoAdWrapper) ads[0];
        BiddingAdCache.rewardVideoAds.put(701L, list(ads));

        AdNotifier.sendWinNotification(701, win);
        // Sends a loss notice for each index after the winner, 1 through 4.
        for (int i = 1; i < ads.length; i++) {
            AdNotifier.sendLossNotification(701, i, win);
        }
        assertNotNull(win.getBdRewardAd().winInfo);
        // Sigmob writes loss info, Noah a win flag of false, Kuaishou an exposure-failed reason,
        // and AnyThink a lose extra on its ADX handler.
        assertNotNull(((RewardVideoAdWrapper) ads[1]).getRewardAd().lossInfo);
        assertEquals(Boolean.FALSE, ((RewardVideoAdWrapper) ads[2]).getNoahAd().win);
        assertNotNull(((RewardVideoAdWrapper) ads[3]).getKsRewardVideoAd().exposureFailedReason);
        assertNotNull(((RewardVideoAdWrapper) ads[4]).getAd().checkAdStatus().getATTopAdInfo().getAdxHandler().loseExtra);
    }
}

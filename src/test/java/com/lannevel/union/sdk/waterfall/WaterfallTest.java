/*
 * Robolectric tests for the waterfall and fallback loaders: serial waterfalls over a slot's
 * layers, one-shot backups given to TtAdLoader that ask the other network once, the reward and
 * full-screen backup lists, and the draw chain. Each network's static StubControl decides whether
 * its loads fill or fail with a given code. A test sets the failures, starts a loader, blocks in
 * until() on a Got listener, then checks ads, errors and isExhausted(). Because stubs stay set
 * between tests, tests reset them with fail(0, null) when later loads must fill. loadFromSdk with
 * a "__sdk__" name loads directly from that network.
 */
package com.lannevel.union.sdk.waterfall;

import static com.lannevel.union.sdk.UnionRun.slot;
import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.StubControl;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    @Before
    public void start() {
        // Resets the stubs and loads the ad settings that the layers below read.
        UnionRun.start();
        // GDT's banner view needs the app's activity.
        UnionActivityUtils.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get(), null);
    }

    /**
     * A new feed waterfall on each call, so a test can start a second one with none of the first
     * one's state.
     */
    private static FeedAdFallback feedWaterfall(UnionAdSlot slot, Got got) {
        return new FeedAdFallback(slot, AdTool.getAdTool().getAdxManager().getAdSetting().getData().getAs(101).getWf().getSo(), got, false);
    }

    @Test
    public void serialWaterfallMovesPastAFailingLayer() {
        // With gdt failing, the second layer answers with tt's unit at cpm "4".
        com.qq.e.comm.StubControl.fail(5004, "no fill");
        Got got = new Got();
        feedWaterfall(slot(101), got).start("");
        until(got::done);
        assertEquals("tt", got.info(0).getAdSource());
        assertEquals("tt-feed", got.info(0).getUnitId());
        assertEquals("4", got.info(0).getCpm());
    }

    @Test
    public void serialWaterfallAnswersTheErrorOnceExhaustedAndLoadsANamedSdk() {
        com.qq.e.comm.StubControl.fail(5004, "no fill");
        // Both layers fail; only the last layer's error, tt's 20001, reaches the listener, and the
        // waterfall reports itself exhausted.
        StubControl.fail(20001, "no fill");
        Got got = new Got();
        FeedAdFallback waterfall = feedWaterfall(slot(101), got);
        waterfall.start("");
        until(got::done);
        assertEquals(Arrays.asList(20001), got.errors);
        assertTrue(waterfall.isExhausted());

        // gdt fills again, so a named load after exhaustion adds to the same listener; it uses
        // gdt-101 rather than the layer's gdt-feed unit.
        com.qq.e.comm.StubControl.fail(0, null);
        waterfall.loadFromSdk("__sdk__gdt", "");
        until(() -> got.ads.size() > 0);
        assertEquals("gdt", got.info(0).getAdSource());
        assertEquals("gdt-101", got.info(0).getUnitId());
    }

    @Test
    public void oneShotBackupAsksTheOtherNetworkOnce() {
        StubControl.fail(20001, "no fill");
        Got got = new Got();
        UnionAdSlot slot = slot(101);
        // tt fails with 20001 and the FeedAdLoader backup asks gdt once, which fills with gdt-101.
        TtAdLoader.loadFeedAd(slot, got, new FeedAdLoader(slot, got), "", false);
        until(got::done);
        assertEquals("gdt-101", got.info(0).getUnitId());

        // With gdt failing too, the backup passes on gdt's 5004 and tries nothing more.
        com.qq.e.comm.StubControl.fail(5004, "no fill");
        Got failed = new Got();
        TtAdLoader.loadFeedAd(slot, failed, new FeedAdLoader(slot, failed), "", false);
        until(failed::done);
        assertEquals(Arrays.asList(5004), failed.errors);
    }

    @Test
    public void rewardBackupListSkipsTheSameNetworkAndEndsWithTheError() {
        Got got = new Got();
        // Only the reward listener is given; the fallback is linked as config.taskInfo before it
        // starts.
        RewardAdConfig config = RewardAdConfig.create(false, got, null, null, "201");
        RewardVideoFallback fallback = new RewardVideoFallback(slot(201), config, "201");
        config.taskInfo = fallback;
        // Starting with "gdt" as the network already tried, the list skips gdt, tt-rw fills, and
        // nothing is left afterwards.
        fallback.start("gdt");
        until(got::done);
        assertEquals("tt-rw", got.info(0).getUnitId());
        assertTrue(fallback.isExhausted());

        // An ADX answer's list, less the networks not supported, then "priority_ad" hands over the held ad.
        UnionRewardVideoAd held = (UnionRewardVideoAd) got.ads.get(0);
        // The unsupported "__sdk__ks" is passed over, and "priority_ad" hands the held ad back as
        // the second answer, the very same object.
        fallback.setBackupSdks(new ArrayList<>(Arrays.asList("__sdk__ks", "priority_ad")), held);
        fallback.loadNext("x");
        until(() -> got.ads.size() > 1);
        assertSame(held, got.ads.get(1));

        // With tt failing and gdt skipped, the list runs out and tt's 20001 is the only error.
        StubControl.fail(20001, "no fill");
        Got failed = new Got();
        config = RewardAdConfig.create(false, failed, null, null, "201");
        config.taskInfo = new RewardVideoFallback(slot(201), config, "201");
        config.taskInfo.start("gdt");
        until(failed::done);
        assertEquals(Arrays.asList(20001), failed.errors);
    }

    @Test
    public void adxAnswerNamingANetworkLoadsFromIt() {
        Got got = new Got();
        RewardAdConfig config = RewardAdConfig.create(false, got, null, null, "202");
        RewardVideoFallback fallback = new RewardVideoFallback(slot(202), config, "202");
        config.taskInfo = fallback;
        // An empty start for slot 202: the answer names tt, and tt-rw2 fills from it.
        fallback.start("");
        until(got::done);
        assertEquals("tt", got.info(0).getAdSource());
        assertEquals("tt-rw2", got.info(0).getUnitId());
    }

    @Test
    public void fullScreenBackupListHandsBufferedAdsToTheFullScreenListener() {
        Got got = new Got();
        // Only the full-screen listener is given, so both the backup list's ad and the later named
        // tt load reach it.
        RewardAdConfig config = RewardAdConfig.create(true, null, got, null, "203");
        RewardVideoFallbackLoader loader = new RewardVideoFallbackLoader(slot(203), config, "203");
        config.taskInfo = loader;
        loader.start("gdt");
        until(got::done);
        assertEquals("tt-fs", got.info(0).getUnitId());

        loader.loadFromSdk("__sdk__tt", "x");
        until(() -> got.ads.size() > 1);
        assertEquals("tt-fs", got.info(1).getUnitId());
    }

    private static List<AdSetting.Data.As.Wf.So> layers(long slotId) {
        return AdTool.getAdTool().getAdxManager().getAdSetting().getData().getAs(slotId).getWf().getSo();
    }

    /** Splash, banner and interstitial waterfalls over slot 101's layers (gdt cpm 6, then tt cpm 4). */
    private static AdFallbackHandler[] waterfalls(Got[] got) {
        // One splash, one banner (with its layers copied into a Vector) and one interaction
        // waterfall, each answering its own Got viewed as that listener type.
        return new AdFallbackHandler[] {
                new SplashWaterfall(slot(101), layers(101), got[0].as(UnionSplashAd.UnionSplashAdListener.class), false, 3000),
                new BannerWaterfall(slot(101), new Vector<>(layers(101)), got[1].as(UnionBannerAd.UnionBannerAdListener.class), true),
                new InteractionWaterfall(slot(101), layers(101), got[2].as(UnionInteractionAd.UnionInteractionAdListener.class), true)};
    }

    private static Got[] gots() {
        return new Got[] {new Got(), new Got(), new Got()};
    }

    private static void untilAll(Got[] got) {
        // Polls until all three listeners are done.
        until(() -> Arrays.stream(got).allMatch(Got::done));
    }

    @Test
    public void splashBannerAndInteractionWaterfallsAnswerWithTheFirstLayerThatFills() {
        Got[] got = gots();
        for (AdFallbackHandler waterfall : waterfalls(got)) {
            waterfall.start("");
        }
        untilAll(got);
        // In the second round gdt fails, so each waterfall falls to tt-feed at cpm 4, while the
        // first round took gdt-feed at 6.
        com.qq.e.comm.StubControl.fail(5004, "no fill");
        Got[] next = gots();
        for (AdFallbackHandler waterfall : waterfalls(next)) {
            waterfall.start("");
        }
        untilAll(next);
        for (int i = 0; i < 3; i++) {
            assertEquals("" + i, 1, got[i].ads.size());
            assertEquals("gdt-feed", got[i].info(0).getUnitId());
            assertEquals("6", got[i].info(0).getCpm());
            assertEquals(1, next[i].ads.size());
            assertEquals("tt-feed", next[i].info(0).getUnitId());
            assertEquals("4", next[i].info(0).getCpm());
        }
    }

    @Test
    public void splashBannerAndInteractionWaterfallsAnswerTheLastErrorAndLoadANamedSdk() {
        com.qq.e.comm.StubControl.fail(5004, "no fill");
        StubControl.fail(20001, "no fill");
        Got[] got = gots();
        AdFallbackHandler[] waterfalls = waterfalls(got);
        for (AdFallbackHandler waterfall : waterfalls) {
            waterfall.start("");
        }
        untilAll(got);
        // gdt fills again before the named loads below.
        com.qq.e.comm.StubControl.fail(0, null);
        for (int i = 0; i < 3; i++) {
            // Every waterfall reports only tt's 20001, is exhausted, and then loads gdt-101 by
            // name.
            assertEquals("" + i, Arrays.asList(20001), got[i].errors);
            assertTrue(waterfalls[i].isExhausted());
            waterfalls[i].loadFromSdk("__sdk__gdt", "");
        }
        until(() -> Arrays.stream(got).allMatch(g -> g.ads.size() > 0));
        for (Got g : got) {
            assertEquals("gdt-101", g.info(0).getUnitId());
        }
    }

    @Test
    public void oneShotBackupsOfSplashBannerAndInteractionAskTheOtherNetworkOnce() {
        StubControl.fail(20001, "no fill");
        Got[] got = gots();
        loadTtWithBackups(got);
        untilAll(got);
        // In the second round both networks fail, so each one-shot backup passes on gdt's 5004.
        com.qq.e.comm.StubControl.fail(5004, "no fill");
        Got[] failed = gots();
        loadTtWithBackups(failed);
        untilAll(failed);
        for (int i = 0; i < 3; i++) {
            assertEquals("gdt-101", got[i].info(0).getUnitId());
            assertEquals(Arrays.asList(5004), failed[i].errors);
        }
    }

    private static void loadTtWithBackups(Got[] got) {
        // A separate slot object for each of the three loaders.
        UnionAdSlot splash = slot(101), banner = slot(101), interaction = slot(101);
        UnionSplashAd.UnionSplashAdListener s = got[0].as(UnionSplashAd.UnionSplashAdListener.class);
        UnionBannerAd.UnionBannerAdListener b = got[1].as(UnionBannerAd.UnionBannerAdListener.class);
        UnionInteractionAd.UnionInteractionAdListener i = got[2].as(UnionInteractionAd.UnionInteractionAdListener.class);
        // Each TtAdLoader call gets the one-shot backup for its ad type.
        TtAdLoader.loadSplashAd(splash, s, new SplashAdLoader(splash, s, 3000), "", 3000, false);
        TtAdLoader.loadBannerAd(banner, b, new BannerAdFallback(banner, b), "", false);
        TtAdLoader.loadInteractionAd(interaction, i, new InteractionAdFallback(interaction, i), "", false);
    }

    @Test
    public void drawBackupGoesFromTtToGdtThenKsAndThenAnswersTheError() {
        StubControl.fail(20001, "no fill");
        Got got = new Got();
        UnionDrawVideoAd.UnionDrawVideoAdListener listener = got.as(UnionDrawVideoAd.UnionDrawVideoAdListener.class);
        DrawVideoWaterfall backup = new DrawVideoWaterfall(slot(101), listener);
        // tt fails and gdt fills, but the backup still has a network left, so it is not exhausted.
        TtAdLoader.loadDrawVideoAd(slot(101), backup, listener, "", false);
        until(got::done);
        assertTrue(got.ads.get(0).toString().contains("source=gdt"));
        assertFalse(backup.isExhausted());

        com.qq.e.comm.StubControl.fail(5004, "no fill");
        // All three networks fail; the ks stub is reset right after so later tests are unaffected.
        com.kwad.sdk.api.StubControl.fail(40003, "no fill");
        Got failed = new Got();
        listener = failed.as(UnionDrawVideoAd.UnionDrawVideoAdListener.class);
        backup = new DrawVideoWaterfall(slot(101), listener);
        TtAdLoader.loadDrawVideoAd(slot(101), backup, listener, "", false);
        until(failed::done);
        com.kwad.sdk.api.StubControl.reset();
        // ks answers (40003, or 60006 when not started): once, to the listener
        assertEquals(1, failed.errors.size());
        assertTrue(failed.ads.isEmpty() && backup.isExhausted());
    }

    @Test
    public void splashWaterfallMovesOnThroughEachNetworkItNames() {
        // The four stubs named in slot 102's layers all fail, so the waterfall moves past each one
        // until mep-sp fills at cpm 5.
        com.baidu.mobads.sdk.api.StubControl.fail(1, "no fill");
        com.sigmob.windad.StubControl.fail(2, "no fill");
        com.noah.api.StubControl.fail(4, "no fill");
        StubControl.fail(3, "no fill"); // GroMore runs on the TT SDK
        Got got = new Got();
        new SplashWaterfall(slot(102), layers(102), got.as(UnionSplashAd.UnionSplashAdListener.class), false, 3000).start("");
        until(got::done);
        com.baidu.mobads.sdk.api.StubControl.fail(0, null);
        com.sigmob.windad.StubControl.fail(0, null);
        com.noah.api.StubControl.fail(0, null);
        assertEquals("mep-sp", got.info(0).getUnitId());
        assertEquals("5", got.info(0).getCpm());
    }

    @Test
    public void feedWaterfallMovesOnThroughBaiduAndNoahAndNamedBaiduBackupsLoadFromBaidu() {
        com.baidu.mobads.sdk.api.StubControl.fail(1, "no fill");
        com.noah.api.StubControl.fail(2, "no fill");
        Got got = new Got();
        // Slot 103's feed layers move past the two failing stubs until gm-feed fills.
        new FeedAdFallback(slot(103), layers(103), got, false).start("");
        until(got::done);
        com.baidu.mobads.sdk.api.StubControl.fail(0, null);
        com.noah.api.StubControl.fail(0, null);
        assertEquals("gm-feed", got.info(0).getUnitId());

        UnionAdSlot express = slot(101);
        // Slot type 2 makes the feed waterfall over slot 101 return an ad with a gdt express feed
        // ad attached.
        express.setSlotType(2);
        Got interaction = new Got(), feed = new Got(), expressFeed = new Got();
        new FeedAdFallback(express, layers(101), expressFeed, false).start("");
        // Named "__sdk__ssp" loads from ssp for the interaction and feed loaders, and both answer
        // ssp-103.
        new InteractionWaterfall(slot(103), layers(103), interaction.as(UnionInteractionAd.UnionInteractionAdListener.class), true)
                .loadFromSdk("__sdk__ssp", "");
        new FeedAdLoader(slot(103), feed).loadFromSdk("__sdk__ssp", "");
        until(() -> interaction.done() && feed.done() && expressFeed.done());
        assertNotNull(((UnionFeedAd) expressFeed.ads.get(0)).getGdtExpressFeedAd());
        assertEquals("ssp", interaction.info(0).getAdSource());
        assertEquals("ssp-103", interaction.info(0).getUnitId());
        assertEquals("ssp-103", feed.info(0).getUnitId());
    }
}

package com.lannevel.union.sdk.waterfall;

import static com.lannevel.union.sdk.UnionRun.slot;
import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.StubControl;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.anythink.TtAdLoader;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    @Before
    public void start() {
        UnionRun.start();
    }

    private static FeedAdFallback feedWaterfall(UnionAdSlot slot, Got got) {
        return new FeedAdFallback(slot, AdTool.getAdTool().getAdxManager().getAdSetting().getData().getAs(101).getWf().getSo(), got, false);
    }

    @Test
    public void serialWaterfallMovesPastAFailingLayer() {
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
        StubControl.fail(20001, "no fill");
        Got got = new Got();
        FeedAdFallback waterfall = feedWaterfall(slot(101), got);
        waterfall.start("");
        until(got::done);
        assertEquals(Arrays.asList(20001), got.errors);
        assertTrue(waterfall.isExhausted());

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
        TtAdLoader.loadFeedAd(slot, got, new FeedAdLoader(slot, got), "", false);
        until(got::done);
        assertEquals("gdt-101", got.info(0).getUnitId());

        com.qq.e.comm.StubControl.fail(5004, "no fill");
        Got failed = new Got();
        TtAdLoader.loadFeedAd(slot, failed, new FeedAdLoader(slot, failed), "", false);
        until(failed::done);
        assertEquals(Arrays.asList(5004), failed.errors);
    }

    @Test
    public void rewardBackupListSkipsTheSameNetworkAndEndsWithTheError() {
        Got got = new Got();
        RewardAdConfig config = RewardAdConfig.create(false, got, null, null, "201");
        RewardVideoFallback fallback = new RewardVideoFallback(slot(201), config, "201");
        config.taskInfo = fallback;
        fallback.start("gdt");
        until(got::done);
        assertEquals("tt-rw", got.info(0).getUnitId());
        assertTrue(fallback.isExhausted());

        // An ADX answer's list, less the networks not supported, then "priority_ad" hands over the held ad.
        UnionRewardVideoAd held = (UnionRewardVideoAd) got.ads.get(0);
        fallback.setBackupSdks(new ArrayList<>(Arrays.asList("__sdk__ks", "priority_ad")), held);
        fallback.loadNext("x");
        until(() -> got.ads.size() > 1);
        assertSame(held, got.ads.get(1));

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
        fallback.start("");
        until(got::done);
        assertEquals("tt", got.info(0).getAdSource());
        assertEquals("tt-rw2", got.info(0).getUnitId());
    }

    @Test
    public void fullScreenBackupListHandsBufferedAdsToTheFullScreenListener() {
        Got got = new Got();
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
}

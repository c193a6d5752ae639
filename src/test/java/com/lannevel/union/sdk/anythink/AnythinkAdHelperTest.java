/*
 * Drives AnythinkAdHelper against stubbed network classes. Setup starts NetworkRun, takes its
 * activity, initialises the helper with an app&key string and enables clicks. It then clears
 * reports, so each test sees only its own reports. Tests load reward or full-screen ads into a Got
 * or a NetworkRun.Fallback and drain the main looper to deliver callbacks. They then compare the
 * recorded listener calls and the reports list. Fill, failure and ecpm are set on StubControl
 * before a load, and NetworkRun.stop runs after every test.
 */
package com.lannevel.union.sdk.anythink;

import static com.lannevel.union.sdk.anythink.NetworkRun.heard;
import static com.lannevel.union.sdk.anythink.NetworkRun.reports;
import static com.lannevel.union.sdk.anythink.NetworkRun.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anythink.core.api.StubControl;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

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
public class AnythinkAdHelperTest {
    /**
     * Collects delivered ads and error codes across all loads of one test.
     */
    private final Got got = new Got();
    /**
     * Handler that logs handleError, loadNext and loaded ads. Configs carrying it send results
     * there rather than to got.
     */
    private final NetworkRun.Fallback fallback = new NetworkRun.Fallback();
    /**
     * Listener method names recorded by the NetworkRun.heard proxies.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() throws Exception {
        NetworkRun.start();
        activity = NetworkRun.activity();
        AnythinkAdHelper.initSdk(RuntimeEnvironment.getApplication(), "tpo-app&tpo-key", false);
        StubControl.click = true;
        reports.clear();
    }

    @After
    public void stop() {
        NetworkRun.stop();
    }

    @Test
    public void initMarksTheNetworkReady() throws Exception {
        // After notReady the helper refuses the load with 60006 at once, before any looper run. A
        // second init makes it ready, and the same load then delivers an ad.
        NetworkRun.notReady(AnythinkAdHelper.class);
        AnythinkAdHelper.loadRewardVideo(slot("tpo-rw", "1", "3"), RewardAdConfig.create(false, got, null, null, ""));
        assertEquals(Arrays.asList(60006), got.errors);
        AnythinkAdHelper.initSdk(RuntimeEnvironment.getApplication(), "tpo-app&tpo-key", false);
        AnythinkAdHelper.loadRewardVideo(slot("tpo-rw", "1", "3"), RewardAdConfig.create(false, got, null, null, ""));
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.ads.size());
        // The first two reports, in order, are that error and then the new sdk_init.
        assertEquals("[ad_error tpo 60006, sdk_init tpo 1]", reports.subList(0, 2).toString());
    }

    @Test
    public void firstLoadAfterStartUpReachesTheNetworkWithTheAppScreen() {
        // The activity NetworkRun opened is already the current non-ad screen, and the first load
        // succeeds with no further setup.
        assertSame(activity, UnionActivityUtils.getInstance().getCurrentNotAdActivity());
        AnythinkAdHelper.loadRewardVideo(slot("tpo-rw", "1", "3"), RewardAdConfig.create(false, got, null, null, ""));
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.ads.size());
    }

    @Test
    public void rewardVideoLoadsAndShowsThroughToClose() {
        // With the second slot argument 2, the price comes from the stub's ecpm of 12.5, read back
        // as cpm 12.50. With 1, as in bufferedLoadGoesToTheHandler, the ad keeps the slot's 3.
        StubControl.ecpm = 12.5;
        AnythinkAdHelper.loadRewardVideo(slot("tpo-rw", "2", "3"), RewardAdConfig.create(false, got, null, null, ""));
        ShadowLooper.idleMainLooper();
        UnionRewardVideoAd ad = (UnionRewardVideoAd) got.ads.get(0);
        assertEquals("12.50 tpo", ad.getAdInfo().getCpm() + " " + ad.getAdInfo().getAdSource());
        ad.setUnionRewardAdInteractionListener(heard(UnionRewardVideoAd.UnionRewardAdInteractionListener.class, heard));
        // Load-time reports are dropped so the check below sees only those raised while showing.
        reports.clear();
        ad.showRewardVideoAd(activity);
        ShadowLooper.idleMainLooper();
        assertEquals("[onAdShow, onAdVideoBarClick, onVideoComplete, onRewardVerify true, onAdClose]", heard.toString());
        assertTrue(reports.containsAll(Arrays.asList("ad_show tpo null", "ad_click tpo null", "ad_close tpo null")));
    }

    @Test
    public void fullScreenLoadsInCentsAndShowsThroughToClose() {
        StubControl.ecpm = 12.5;
        AnythinkAdHelper.loadFullScreenVideo(slot("tpo-fs", "2", "3"), RewardAdConfig.create(false, null, got, null, ""));
        ShadowLooper.idleMainLooper();
        UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) got.ads.get(0);
        // 12.5 reads back as cpm 12.50 and as ecpm 1250, the same price in hundredths.
        assertEquals("12.50 1250", ad.getAdInfo().getCpm() + " " + ad.getAdInfo().getEcpm());
        ad.setFullScreenVideoAdInteractionListener(heard(UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class, heard));
        ad.showFullScreenVideoAd(activity);
        ShadowLooper.idleMainLooper();
        // Closed at once: too short a show for the reward.
        assertEquals("[onAdShow, onAdVideoBarClick, onVideoComplete, onRewardVerify false, onAdClose]", heard.toString());
    }

    @Test
    public void bufferedLoadGoesToTheHandler() {
        // Buffer mode is on here, so the ad goes to fallback.loaded and got stays empty.
        AnythinkAdHelper.loadFullScreenVideo(slot("tpo-fs", "1", "3"), RewardAdConfig.create(true, null, got, fallback, ""));
        ShadowLooper.idleMainLooper();
        assertTrue(got.ads.isEmpty());
        assertEquals("3", ((UnionFullScreenVideoAd) fallback.loaded.get(0)).getAdInfo().getCpm());
    }

    @Test
    public void loadErrorGoesToTheHandlerFirstAndToTheListenerWithoutOne() {
        // Both loads fail with code 5. With a fallback, the error goes to handleError and then
        // loadNext for tpo; without one, it reaches got.errors.
        StubControl.fail("5", "no fill");
        AnythinkAdHelper.loadRewardVideo(slot("tpo-rw", "1", "3"), RewardAdConfig.create(false, got, null, fallback, ""));
        AnythinkAdHelper.loadRewardVideo(slot("tpo-rw", "1", "3"), RewardAdConfig.create(false, got, null, null, ""));
        ShadowLooper.idleMainLooper();
        assertEquals("[handleError 5, loadNext tpo]", fallback.calls.toString());
        assertEquals(Arrays.asList(5), got.errors);
    }

    @Test
    public void emptyAnswerGoesOnOrReports60008() {
        // Without fill, the fallback load just moves on with loadNext and the plain load gets -1.
        // Both loads still report 60008.
        StubControl.fill = false;
        AnythinkAdHelper.loadRewardVideo(slot("tpo-rw", "1", "3"), RewardAdConfig.create(false, got, null, fallback, ""));
        AnythinkAdHelper.loadRewardVideo(slot("tpo-rw", "1", "3"), RewardAdConfig.create(false, got, null, null, ""));
        ShadowLooper.idleMainLooper();
        assertEquals("[loadNext tpo]", fallback.calls.toString());
        assertEquals(Arrays.asList(-1), got.errors);
        assertEquals(2, reports.stream().filter("ad_error tpo 60008"::equals).count());
    }
}

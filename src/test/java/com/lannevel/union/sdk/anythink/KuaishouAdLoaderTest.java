/*
 * Tests KuaishouAdLoader and KsTurboInitializer under Robolectric against the Kuaishou classes
 * that StubControl steers, recording answers with Heard and reusing TtAdLoaderTest's helpers. Each
 * test starts from a restarted UnionRun, an Activity kept for renders and shows, and a loader
 * initialized with app id ks-app after the looper is drained. The tests cover loads before init,
 * one-time turbo init, each load kind's delivered class and price, buffer mode, fallback order,
 * empty answers, and the events passed on when splash, interstitial, reward and full-screen ads
 * are shown.
 */
package com.lannevel.union.sdk.anythink;

import static com.lannevel.union.sdk.anythink.Heard.slot;
import static com.lannevel.union.sdk.anythink.TtAdLoaderTest.config;
import static com.lannevel.union.sdk.anythink.TtAdLoaderTest.kind;
import static com.lannevel.union.sdk.anythink.TtAdLoaderTest.load;
import static com.lannevel.union.sdk.anythink.TtAdLoaderTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.kwad.sdk.api.StubControl;
import com.kwai.monitor.log.TurboAgent;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KuaishouAdLoaderTest {
    private Activity activity;

    @Before
    public void start() {
        UnionRun.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionActivityUtils.getInstance().onActivityCreated(activity, null);
        KuaishouAdLoader.initSdk(RuntimeEnvironment.getApplication(), "ks-app", false);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Same bidding slot but with slot type 0; loading it and the default slot as feeds gives
     * FeedAdImpl at 12.34 both times.
     */
    private static UnionAdSlot template(String unitId) {
        UnionAdSlot slot = slot(unitId);
        slot.setSlotType(0);
        return slot;
    }

    @Test
    public void initMarksTheNetworkReadyAndALoadBeforeItAnswers60006() {
        // With initialized cleared, both the reward and the interstitial load answer onError
        // 60006. initSdk then reports sdk_init 1, and a later load delivers one ad.
        Heard.set(KuaishouAdLoader.class, "initialized", false);
        Heard before = load(h -> KuaishouAdLoader.loadRewardVideoAd(slot("1001"), config(h, false)));
        assertEquals(Arrays.asList("onError 60006"), before.calls);
        Heard interstitial = load(h -> KuaishouAdLoader.loadInteractionAd(slot("1006"), h.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false));
        assertEquals(Arrays.asList("onError 60006"), interstitial.calls);
        assertTrue(UnionRun.codes.contains("ad_error 60006"));

        KuaishouAdLoader.initSdk(RuntimeEnvironment.getApplication(), "ks-app", false);
        ShadowLooper.idleMainLooper();
        assertTrue(UnionRun.codes.contains("sdk_init 1"));
        assertEquals(1, load(h -> KuaishouAdLoader.loadRewardVideoAd(slot("1001"), config(h, false))).ads.size());
    }

    @Test
    public void turboInitNeedsAnAppNameAndRunsOnce() {
        Heard.set(KsTurboInitializer.class, "initialized", false);
        TurboAgent.config = null;
        // An empty app name leaves TurboAgent.config unset. With "game" the first call sets it and
        // the repeat does nothing, so ks_sdk_init is counted once.
        KsTurboInitializer.init(RuntimeEnvironment.getApplication(), "ks-app", "", false, "ch");
        assertNull(TurboAgent.config);
        KsTurboInitializer.init(RuntimeEnvironment.getApplication(), "ks-app", "game", false, "ch");
        KsTurboInitializer.init(RuntimeEnvironment.getApplication(), "ks-app", "game", false, "ch");
        assertNotNull(TurboAgent.config);
        assertEquals(1, UnionRun.events.stream().filter("ks_sdk_init"::equals).count());
    }

    @Test
    public void everyKindDeliversAUnionAdPricedByTheNetwork() {
        StubControl.ecpm = 1234;
        List<String> got = new ArrayList<>();
        got.add(kind(h -> KuaishouAdLoader.loadSplashAd(slot("1002"), h.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false)));
        got.add(kind(h -> KuaishouAdLoader.loadSplashAdWithConfig(slot("1002"), config(h, false))));
        got.add(kind(h -> KuaishouAdLoader.loadRewardVideoAd(slot("1001"), config(h, false))));
        got.add(kind(h -> KuaishouAdLoader.loadFullScreenVideoAd(slot("1003"), config(h, false))));
        got.add(kind(h -> KuaishouAdLoader.loadFullScreenFeedAd(slot("1004"), config(h, false))));
        got.add(kind(h -> KuaishouAdLoader.loadSelfRenderFullScreenAd(slot("1005"), config(h, false))));
        got.add(kind(h -> KuaishouAdLoader.loadInteractionAd(slot("1006"), h.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false)));
        got.add(kind(h -> KuaishouAdLoader.loadFeedAd(slot("1007"), h.as(UnionFeedAd.UnionFeedAdListener.class), null, "", false)));
        got.add(kind(h -> KuaishouAdLoader.loadFeedAd(template("1007"), h.as(UnionFeedAd.UnionFeedAdListener.class), null, "", false)));
        got.add(kind(h -> KuaishouAdLoader.loadDrawVideoAd(slot("1008"), null, h.as(UnionDrawVideoAd.UnionDrawVideoAdListener.class), "", false)));
        // The config-based splash and the three full-screen kinds arrive as AdWrapper, and the
        // draw ad's expected string carries no price.
        assertEquals(Arrays.asList("SplashAdImpl 12.34", "AdWrapper 12.34", "RewardVideoAdWrapper 12.34", "AdWrapper 12.34",
                "AdWrapper 12.34", "AdWrapper 12.34", "InteractionAdImpl 12.34", "FeedAdImpl 12.34", "FeedAdImpl 12.34",
                "DrawAdImpl"), got);
    }

    @Test
    public void bufferedLoadGoesToTheHandlerAtTheSlotsCpm() {
        StubControl.ecpm = 1234;
        UnionAdSlot slot = slot("1003");
        // wf_switch "1" turns bidding off, so the buffered ad carries the slot's cpm "3" even
        // though the stub's ecpm is 1234.
        slot.setWf_switch("1");
        Heard h = load(x -> KuaishouAdLoader.loadFullScreenVideoAd(slot, config(x, true)));
        assertEquals(Arrays.asList("onAdLoaded"), h.calls);
        assertEquals("3", h.info(0).getCpm());
    }

    @Test
    public void networkErrorGoesToTheFallbackFirstAndToTheListenerWhenNoneIsLeft() {
        StubControl.fail(40001, "no ad");
        // The interstitial's error only starts the non-exhausted fallback.
        Heard h = load(x -> KuaishouAdLoader.loadInteractionAd(slot("1006"), x.as(UnionInteractionAd.UnionInteractionAdListener.class), x.as(AdFallbackHandler.class), "", false));
        assertEquals(Arrays.asList("start ks"), h.calls);
        Heard last = new Heard();
        last.exhausted = true;
        // An exhausted fallback lets the splash error through to the listener as onError 40001.
        KuaishouAdLoader.loadSplashAd(slot("1002"), last.as(UnionSplashAd.UnionSplashAdListener.class), last.as(AdFallbackHandler.class), "", 3000, false);
        last.await();
        assertEquals(Arrays.asList("onError 40001"), last.calls);
        // In buffer mode, handleError is heard before the fallback's start.
        Heard task = load(x -> KuaishouAdLoader.loadRewardVideoAd(slot("1001"), config(x, true)));
        assertEquals(Arrays.asList("handleError 40001", "start ks"), task.calls);
    }

    @Test
    public void emptyAnswerReports60008() {
        UnionAdSlot slot = slot("1007");
        // An ad count of 0 gives the empty answer: the listener hears -1 and the report carries
        // 60008.
        slot.setAdCount(0);
        Heard h = load(x -> KuaishouAdLoader.loadFeedAd(slot, x.as(UnionFeedAd.UnionFeedAdListener.class), null, "", false));
        assertEquals(Arrays.asList("onError -1"), h.calls);
        assertTrue(UnionRun.codes.contains("ad_error 60008"));
    }

    @Test
    public void splashRenderPassesShowClickAndCloseWithTheReports() {
        // With click on, a rendered splash shows, is clicked and times over, and each step is also
        // reported to UnionRun.events.
        StubControl.click = true;
        Heard h = load(x -> KuaishouAdLoader.loadSplashAd(slot("1002"), x.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false));
        UnionSplashAd ad = (UnionSplashAd) h.ads.get(0);
        Heard shown = new Heard();
        ad.setInteractionListener(shown.as(UnionSplashAd.InteractionListener.class));
        UnionRun.events.clear();
        assertTrue(ad.render(new FrameLayout(activity)));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdTimeOver"), names(shown.calls));
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_render", "ad_show", "ad_click", "ad_close")));
    }

    @Test
    public void interstitialRenderPassesShowClickAndClose() {
        StubControl.click = true;
        Heard h = load(x -> KuaishouAdLoader.loadInteractionAd(slot("1006"), x.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false));
        UnionInteractionAd ad = (UnionInteractionAd) h.ads.get(0);
        Heard shown = new Heard();
        ad.setInteractionListener(shown.as(UnionInteractionAd.InteractionListener.class));
        UnionRun.events.clear();
        ad.render();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdClose"), names(shown.calls));
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_expose", "ad_show", "ad_click", "ad_close")));
        // The interstitial reports ad_expose as well, but ad_show must appear exactly once.
        assertEquals(1, Collections.frequency(UnionRun.events, "ad_show"));
    }

    @Test
    public void rewardVideoShowPassesShowRewardAndClose() {
        Heard h = load(x -> KuaishouAdLoader.loadRewardVideoAd(slot("1001"), config(x, false)));
        UnionRewardVideoAd ad = (UnionRewardVideoAd) h.ads.get(0);
        Heard shown = new Heard();
        ad.setUnionRewardAdInteractionListener(shown.as(UnionRewardVideoAd.UnionRewardAdInteractionListener.class));
        UnionRun.events.clear();
        ad.showRewardVideoAd(activity);
        ShadowLooper.idleMainLooper();
        // Without clicks, the reward video runs through show, completion, reward and close.
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose"), names(shown.calls));
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_show", "ad_close")));
    }

    @Test
    public void fullScreenShowsPassTheirEvents() {
        Heard video = load(x -> KuaishouAdLoader.loadFullScreenVideoAd(slot("1003"), config(x, false)));
        Heard splash = load(x -> KuaishouAdLoader.loadSplashAdWithConfig(slot("1002"), config(x, false)));
        List<List<String>> heard = new ArrayList<>();
        for (Heard h : new Heard[] {video, splash}) {
            UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) h.ads.get(0);
            Heard shown = new Heard();
            ad.setFullScreenVideoAdInteractionListener(shown.as(UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class));
            ad.showFullScreenVideoAd(activity);
            // Drained per ad so each Heard holds only its own ad's callbacks before it is added to
            // the list.
            ShadowLooper.idleMainLooper();
            heard.add(shown.calls);
        }
        // Closed at once: the video's show is too short for the reward, a splash's close earns it.
        assertEquals(Arrays.asList(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify false", "onAdClose"),
                Arrays.asList("onAdShow", "onRewardVerify true", "onAdClose")), heard);
    }
}

/*
 * Tests GromoreAdHelper under Robolectric by running each ad kind against TTAdSdk steered by
 * StubControl, recording answers with Heard and reusing TtAdLoaderTest's load, kind, config and
 * names helpers. Before each test, UnionRun is restarted, an Activity is registered, and the
 * helper is initialized with app id gm-app; the main looper is drained so the init finishes before
 * any load. Tests then adjust stub price, failure or click and compare the recorded calls with
 * UnionRun's codes and events.
 */
package com.lannevel.union.sdk.anythink;

import static com.lannevel.union.sdk.anythink.Heard.slot;
import static com.lannevel.union.sdk.anythink.TtAdLoaderTest.config;
import static com.lannevel.union.sdk.anythink.TtAdLoaderTest.kind;
import static com.lannevel.union.sdk.anythink.TtAdLoaderTest.load;
import static com.lannevel.union.sdk.anythink.TtAdLoaderTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.StubControl;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GromoreAdHelperTest {

    @Before
    public void start() {
        UnionRun.start();
        UnionActivityUtils.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get(), null);
        GromoreAdHelper.init(RuntimeEnvironment.getApplication(), "gm-app", false, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void initMarksTheNetworkReadyAndALoadBeforeItAnswers60006() {
        // Clearing both the helper's sdkReady flag and TTAdSdk's ready flag recreates a process
        // before init, so the load answers onError 60006 and ad_error 60006 is reported.
        Heard.set(GromoreAdHelper.class, "sdkReady", false);
        Heard.set(TTAdSdk.class, "ready", false);
        Heard before = load(h -> GromoreAdHelper.loadRewardVideo(slot("gm-rw"), config(h, false)));
        assertEquals(Arrays.asList("onError 60006"), before.calls);
        assertTrue(UnionRun.codes.contains("ad_error 60006"));

        Heard controller = new Heard();
        // Initializing again with a controller proxy: after the drain the controller hears
        // onInitEnd gm, sdk_init 1 is reported, and a load delivers one ad.
        GromoreAdHelper.init(RuntimeEnvironment.getApplication(), "gm-app", false, controller.as(UnionCustomController.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onInitEnd gm"), controller.calls);
        assertTrue(UnionRun.codes.contains("sdk_init 1"));
        assertEquals(1, load(h -> GromoreAdHelper.loadRewardVideo(slot("gm-rw"), config(h, false))).ads.size());
    }

    @Test
    public void everyKindDeliversAUnionAdPricedByTheMediation() {
        // A stub price of 1234 shows up as 12.34 for every kind; each expected string pairs the
        // delivered class with that price.
        StubControl.price = 1234;
        assertEquals(Arrays.asList("SplashAdImpl 12.34", "RewardVideoAdWrapper 12.34", "FeedAdImpl 12.34"), Arrays.asList(
                kind(h -> GromoreAdHelper.loadSplashAd(slot("gm-sp"), h.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false)),
                kind(h -> GromoreAdHelper.loadRewardVideo(slot("gm-rw"), config(h, false))),
                kind(h -> GromoreAdHelper.loadFeedAd(slot("gm-feed"), h.as(UnionFeedAd.UnionFeedAdListener.class), null, "", false))));
    }

    @Test
    public void bufferedLoadGoesToTheHandler() {
        // A second config argument of true is buffer mode: the handler hears onAdLoaded, and the
        // delivered ad's source reads "tt".
        Heard h = load(x -> GromoreAdHelper.loadRewardVideo(slot("gm-rw"), config(x, true)));
        assertEquals(Arrays.asList("onAdLoaded"), h.calls);
        assertEquals("tt", h.info(0).getAdSource());
    }

    @Test
    public void networkErrorGoesToTheFallbackFirstAndToTheListenerWhenNoneIsLeft() {
        // With failures on and a fallback still available, the splash error only starts the
        // fallback and never reaches the listener.
        StubControl.fail(40001, "no ad");
        Heard h = load(x -> GromoreAdHelper.loadSplashAd(slot("gm-sp"), x.as(UnionSplashAd.UnionSplashAdListener.class), x.as(AdFallbackHandler.class), "", 3000, false));
        assertEquals(Arrays.asList("start gm"), h.calls);
        Heard last = new Heard();
        last.exhausted = true;
        GromoreAdHelper.loadSplashAd(slot("gm-sp"), last.as(UnionSplashAd.UnionSplashAdListener.class), last.as(AdFallbackHandler.class), "", 3000, false);
        last.await();
        assertEquals(Arrays.asList("onError 40001"), last.calls);
        // In buffer mode the same Heard acts as both listener and handler: handleError (which
        // Heard answers false) comes first, then the fallback's start.
        Heard task = load(x -> GromoreAdHelper.loadRewardVideo(slot("gm-rw"), config(x, true)));
        assertEquals(Arrays.asList("handleError 40001", "start gm"), task.calls);
    }

    @Test
    public void emptyAnswerReports60008() {
        UnionAdSlot slot = slot("gm-feed");
        // With an ad count of 0 the answer is empty: the listener hears code -1, while the report
        // carries 60008.
        slot.setAdCount(0);
        Heard h = load(x -> GromoreAdHelper.loadFeedAd(slot, x.as(UnionFeedAd.UnionFeedAdListener.class), null, "", false));
        assertEquals(Arrays.asList("onError -1"), h.calls);
        assertTrue(UnionRun.codes.contains("ad_error 60008"));
    }

    @Test
    public void splashRenderPassesShowClickAndCloseWithTheReports() {
        StubControl.click = true;
        Heard h = load(x -> GromoreAdHelper.loadSplashAd(slot("gm-sp"), x.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false));
        UnionSplashAd ad = (UnionSplashAd) h.ads.get(0);
        Heard shown = new Heard();
        ad.setInteractionListener(shown.as(UnionSplashAd.InteractionListener.class));
        UnionRun.events.clear();
        assertTrue(ad.render(new FrameLayout(RuntimeEnvironment.getApplication())));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdTimeOver"), names(shown.calls));
        // Gromore's splash reports ad_gm_close rather than the ad_close that the other networks
        // report.
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_render", "ad_show", "ad_click", "ad_gm_close")));
    }
}

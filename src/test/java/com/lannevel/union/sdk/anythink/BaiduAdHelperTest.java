/*
 * Tests BaiduAdHelper's loading, pricing, routing and show paths against a stub SDK under
 * Robolectric. Setup resets the stub to succeed with ecpm level 800, no clicks and one ad, and
 * registers a fresh activity. It also clears the helper's private sdkInitialized flag by
 * reflection, so every test must call init first, which waits for the sdk_init report. Results
 * land in UnionRun.Got and UnionRun.Fallback collectors, and record builds listener proxies that
 * log method names into heard. The slot's wf_switch chooses the price source: 2 takes Baidu's bid,
 * 1 the slot's cpm of 3.
 */
package com.lannevel.union.sdk.anythink;

import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.StubControl;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Fallback;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdHelperTest {
    private Activity activity;
    /**
     * Listener method names logged by record, with a Boolean first argument appended.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() throws Exception {
        UnionRun.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionActivityUtils.getInstance().onActivityCreated(activity, null);
        StubControl.fail(0, null);
        StubControl.ecpmLevel = "800";
        StubControl.click = false;
        StubControl.adCount = 1;
        // Each test starts with the SDK not yet started.
        Field started = BaiduAdHelper.class.getDeclaredField("sdkInitialized");
        started.setAccessible(true);
        started.setBoolean(null, false);
    }

    /**
     * Clears the event list first so the wait can only end on a fresh sdk_init report. A rejected
     * init still produces one, which loadsBeforeASuccessfulInitAnswer60006 depends on.
     */
    private static void init() {
        UnionRun.events.clear();
        BaiduAdHelper.initSdk(RuntimeEnvironment.getApplication(), "ssp-app", false);
        until(() -> UnionRun.events.contains("sdk_init"));
    }

    /**
     * Slot for unit ssp-601 with a fixed cpm of 3. With wfSwitch 2 the delivered ad is priced from
     * Baidu's ecpm level, with 1 from this cpm.
     */
    private static UnionAdSlot slot(String wfSwitch) {
        UnionAdSlot slot = UnionRun.slot(601);
        slot.setUnitId("ssp-601");
        slot.setWf_switch(wfSwitch);
        slot.setCpm("3");
        return slot;
    }

    /**
     * Returns a proxy of the listener interface that answers equals by identity and logs every
     * other call by name. A Boolean first argument is appended to the name, and every call returns
     * null.
     */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                        : heard.add(method.getName() + (args != null && args[0] instanceof Boolean ? " " + args[0] : "")) ? null : null);
    }

    @Test
    public void loadsBeforeASuccessfulInitAnswer60006() {
        Got got = new Got();
        // Before any init the first two loads fail with 60006. An init the stub rejects keeps the
        // helper unready, so the third load fails the same way.
        BaiduAdHelper.loadExpressFeedList(slot("2"), got, null, "", false);
        BaiduAdHelper.loadFullScreenVideoAd(slot("2"), RewardAdConfig.create(false, null, got, null, ""));
        StubControl.fail(1, "offline");
        init();
        BaiduAdHelper.loadNativeFeedAd(slot("2"), RewardAdConfig.create(false, null, got, null, ""));
        assertEquals(Arrays.asList(60006, 60006, 60006), got.errors);

        // A successful init then lets the same list load deliver an ad from source ssp.
        StubControl.fail(0, null);
        init();
        BaiduAdHelper.loadExpressFeedList(slot("2"), got, null, "", false);
        until(() -> got.ads.size() > 0);
        assertEquals("ssp", got.info(0).getAdSource());
    }

    @Test
    public void listenerKindsDeliverAdsPricedByBaiduWhenBiddingElseByTheSlot() {
        init();
        Got got = new Got();
        BaiduAdHelper.loadSplashAd(slot("2"), got.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false);
        BaiduAdHelper.loadFeedAd(slot("2"), got, null, "", false);
        BaiduAdHelper.loadInteractionAd(slot("2"), got.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false);
        BaiduAdHelper.loadExpressFeedList(slot("2"), got, null, "", false);
        BaiduAdHelper.loadFeedAd(slot("1"), got, null, "", false);
        // The ecpm level 800 becomes 8.00 for the four wf_switch 2 loads. The wf_switch 1 feed
        // load keeps the slot's 3.
        until(() -> got.ads.size() >= 5);
        List<String> cpm = new ArrayList<>();
        for (int i = 0; i < got.ads.size(); i++) {
            assertEquals("ssp", got.info(i).getAdSource());
            cpm.add(got.info(i).getCpm());
        }
        assertEquals(Arrays.asList("8.00", "8.00", "8.00", "8.00", "3"), cpm);
    }

    @Test
    public void fullScreenAndRewardKindsGoToTheHandlerInBufferModeElseToTheListener() {
        init();
        Got got = new Got();
        Fallback buffer = new Fallback();
        // In buffer mode all five kinds hand their ad to the fallback as loaded, and none reach
        // got.
        BaiduAdHelper.loadSplashAdSlot(slot("2"), RewardAdConfig.create(true, null, got, buffer, ""));
        BaiduAdHelper.loadExpressFeedAd(slot("2"), RewardAdConfig.create(true, null, got, buffer, ""));
        BaiduAdHelper.loadNativeFeedAd(slot("2"), RewardAdConfig.create(true, null, got, buffer, ""));
        BaiduAdHelper.loadFullScreenVideoAd(slot("2"), RewardAdConfig.create(true, null, got, buffer, ""));
        BaiduAdHelper.loadRewardVideoAd(slot("2"), RewardAdConfig.create(true, got, null, buffer, ""));
        until(() -> buffer.calls.size() >= 5);
        assertEquals(Arrays.asList("loaded", "loaded", "loaded", "loaded", "loaded"), buffer.calls);
        assertTrue(got.ads.isEmpty());

        // Without buffer mode they reach got instead. This splash slot uses wf_switch 1, hence its
        // cpm 3 against 8.00 for the rest.
        BaiduAdHelper.loadSplashAdSlot(slot("1"), RewardAdConfig.create(false, null, got, buffer, ""));
        BaiduAdHelper.loadExpressFeedAd(slot("2"), RewardAdConfig.create(false, null, got, buffer, ""));
        BaiduAdHelper.loadNativeFeedAd(slot("2"), RewardAdConfig.create(false, null, got, buffer, ""));
        BaiduAdHelper.loadFullScreenVideoAd(slot("2"), RewardAdConfig.create(false, null, got, buffer, ""));
        BaiduAdHelper.loadRewardVideoAd(slot("2"), RewardAdConfig.create(false, got, null, buffer, ""));
        until(() -> got.ads.size() >= 5);
        List<String> cpm = new ArrayList<>();
        for (int i = 0; i < got.ads.size(); i++) {
            cpm.add(got.info(i).getCpm());
        }
        assertEquals(Arrays.asList("3", "8.00", "8.00", "8.00", "8.00"), cpm);
    }

    @Test
    public void aNetworkErrorGoesToTheFallbackFirstAndAnEmptyAnswerReports60008() {
        init();
        // With error 4001 and a fallback that still has other options, both errors go to the
        // fallback and got records none.
        StubControl.fail(4001, "no ad");
        Got got = new Got();
        Fallback fallback = new Fallback();
        BaiduAdHelper.loadFeedAd(slot("2"), got, fallback, "", false);
        BaiduAdHelper.loadFullScreenVideoAd(slot("2"), RewardAdConfig.create(false, null, got, fallback, ""));
        until(() -> fallback.calls.size() >= 2);
        assertTrue(got.errors.isEmpty());
        // Once exhausted, the fallback only logs start ssp and the error passes through to got
        // with Baidu's code.
        fallback.exhausted = true;
        BaiduAdHelper.loadInteractionAd(slot("2"), got.as(UnionInteractionAd.UnionInteractionAdListener.class), fallback, "", false);
        BaiduAdHelper.loadSplashAdSlot(slot("2"), RewardAdConfig.create(false, null, got, fallback, ""));
        until(() -> got.errors.size() >= 2);
        assertEquals(Arrays.asList("start ssp", "start ssp"), fallback.calls);
        assertEquals(4001, (int) got.errors.get(0));

        StubControl.fail(0, null);
        // No ads and no failure make an empty answer. Each load reports ad_error 60008 and passes
        // an error to got, bringing its count to four.
        StubControl.adCount = 0;
        UnionRun.codes.clear();
        BaiduAdHelper.loadFeedAd(slot("2"), got, null, "", false);
        BaiduAdHelper.loadExpressFeedAd(slot("2"), RewardAdConfig.create(false, null, got, null, ""));
        until(() -> got.errors.size() >= 4);
        assertEquals(Arrays.asList("ad_error 60008", "ad_error 60008"), UnionRun.codes);
    }

    @Test
    public void splashAndInterstitialShowThroughBaiduAndPassTheirEventsOn() {
        init();
        StubControl.click = true;
        Got got = new Got();
        BaiduAdHelper.loadSplashAd(slot("2"), got.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false);
        BaiduAdHelper.loadInteractionAd(slot("2"), got.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false);
        until(() -> got.ads.size() >= 2);
        UnionSplashAd splash = (UnionSplashAd) got.ads.get(0);
        // With clicks on, the splash is shown, clicked and then times out, in that order.
        splash.setInteractionListener(record(UnionSplashAd.InteractionListener.class));
        UnionRun.events.clear();
        assertTrue(splash.render(new FrameLayout(activity)));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdTimeOver"), heard);

        heard.clear();
        UnionInteractionAd interstitial = (UnionInteractionAd) got.ads.get(1);
        interstitial.setInteractionListener(record(UnionInteractionAd.InteractionListener.class));
        interstitial.render();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdClose"), heard);
        // The reports across both ads must include render, show, click, dismiss and close.
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_render", "ad_show", "ad_click", "ad_dismiss", "ad_close")));
    }

    @Test
    public void fullScreenAndRewardWrappersShowThroughBaiduAndPassTheirEventsOn() {
        init();
        StubControl.click = true;
        Got got = new Got();
        BaiduAdHelper.loadSplashAdSlot(slot("2"), RewardAdConfig.create(false, null, got, null, ""));
        BaiduAdHelper.loadFullScreenVideoAd(slot("2"), RewardAdConfig.create(false, null, got, null, ""));
        until(() -> got.ads.size() >= 2);
        UnionRun.events.clear();
        // The splash loaded as a full-screen ad and the full-screen video are both driven through
        // the full-screen listener interface.
        for (Object ad : got.ads) {
            ((UnionFullScreenVideoAd) ad).setFullScreenVideoAdInteractionListener(
                    record(UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class));
            ((UnionFullScreenVideoAd) ad).showFullScreenVideoAd(activity);
            ShadowLooper.idleMainLooper();
        }
        // The splash is dismissed (closed, then rewarded); the interstitial closed at once earns no reward.
        assertEquals(Arrays.asList("onAdShow", "onAdVideoBarClick", "onAdClose", "onRewardVerify true",
                "onAdShow", "onAdVideoBarClick", "onVideoComplete", "onRewardVerify false", "onAdClose"), heard);
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_show", "ad_click", "ad_close")));

        heard.clear();
        Got reward = new Got();
        // A reward video watched to the end verifies its reward and reports ad_reward_verify.
        BaiduAdHelper.loadRewardVideoAd(slot("2"), RewardAdConfig.create(false, reward, null, null, ""));
        until(reward::done);
        UnionRewardVideoAd ad = (UnionRewardVideoAd) reward.ads.get(0);
        ad.setUnionRewardAdInteractionListener(record(UnionRewardVideoAd.UnionRewardAdInteractionListener.class));
        UnionRun.events.clear();
        ad.showRewardVideoAd(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onAdShow", "onAdVideoBarClick", "onVideoComplete", "onRewardVerify true", "onAdClose"), heard);
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_show", "ad_click", "ad_reward_verify", "ad_close")));
    }

    @Test
    public void aClickedDownloadAdAwaitsItsInstallByPackage() {
        init();
        StubControl.click = true;
        Got got = new Got();
        BaiduAdHelper.loadFullScreenVideoAd(slot("2"), RewardAdConfig.create(false, null, got, null, ""));
        BaiduAdHelper.loadInteractionAd(slot("2"), got.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false);
        until(() -> got.ads.size() >= 2);
        for (int i = 0; i < 2; i++) {
            // Both ads are marked as app downloads with distinct packages before they are shown
            // and clicked.
            got.info(i).setAppDownload(true);
            got.info(i).setPackageName("com.example.ssp" + i);
        }
        ((UnionFullScreenVideoAd) got.ads.get(0)).showFullScreenVideoAd(activity);
        ((UnionInteractionAd) got.ads.get(1)).render();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        // Full-screen ads wait in Baidu's own list, interstitials in the shared one.
        assertFalse(BaiduAdHelper.reportInstall("com.other.app", 1));
        // The matching package is accepted once, and a repeat for the same package returns false.
        assertTrue(BaiduAdHelper.reportInstall("com.example.ssp0", 1));
        assertFalse(BaiduAdHelper.reportInstall("com.example.ssp0", 1));
        // The interstitial's package is answered through GdtAdHelper.onAppInstalled rather than
        // Baidu's own report.
        assertTrue(GdtAdHelper.onAppInstalled("com.example.ssp1", 1));
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_download_click", "ad_install_finish")));
    }
}

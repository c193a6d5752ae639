/*
 * Tests GdtAdHelper under Robolectric by driving every ad kind through the GDT classes that
 * StubControl steers, then checking what reaches listeners, fallback handlers and UnionRun's event
 * and code lists. Before each test, UnionRun is restarted, a fresh Activity is registered with
 * UnionActivityUtils, the ecpm is set to 700 and clicks are turned off, so every test starts from
 * the same stub state. A test loads through the helper, waits with UnionRun.until because answers
 * arrive asynchronously, and then renders or shows the delivered ads, draining the main looper so
 * their callbacks run before the assertions.
 */
package com.lannevel.union.sdk.anythink;

import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Fallback;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.ads.dfa.GDTApkManager;
import com.qq.e.comm.StubControl;
import com.qq.e.comm.managers.GDTAdSdk;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GdtAdHelperTest {
    /**
     * Built anew for every test; renders use it as the container's context and full-screen shows
     * are handed it.
     */
    private Activity activity;
    /**
     * Method names logged by record's proxies and by the AdUnionTool callback in the APK test;
     * tests that check two ads clear it between them.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() {
        UnionRun.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionActivityUtils.getInstance().onActivityCreated(activity, null);
        // An ecpm of 700 is why every bidding load below reports "7.00"; click stays false unless
        // a test turns it on.
        StubControl.ecpm = 700;
        StubControl.click = false;
    }

    /**
     * Builds slot 501 with cpm "3" and one ad; wf_switch "2" takes the network's price ("7.00"
     * here), while "1" keeps the slot's "3", as the last feed load in the pricing test shows.
     */
    static UnionAdSlot slot(String wfSwitch) {
        UnionAdSlot slot = UnionRun.slot(501);
        slot.setUnitId("gdt-501");
        slot.setWf_switch(wfSwitch);
        slot.setCpm("3");
        slot.setAdCount(1);
        return slot;
    }

    /** A listener of the given type that records each call by name. */
    @SuppressWarnings("unchecked")
    <T> T record(Class<T> type) {
        // The proxy answers equals by identity. Every other call appends its method name, plus "
        // true" or " false" when the first argument is a Boolean (the onRewardVerify flag), and
        // returns null.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                        : heard.add(method.getName() + (args != null && args[0] instanceof Boolean ? " " + args[0] : "")) ? null : null);
    }

    @Test
    public void initStartsTheSdkOnceAndAgainAfterAFailedStartOrForAnotherApp() {
        // Three calls give two sdk_init events: the failed start is followed by a real start, and
        // the third call, for the same app id after a success, starts nothing.
        StubControl.fail(5, "offline");
        GdtAdHelper.initSdk(RuntimeEnvironment.getApplication(), "gdt-other", false);
        StubControl.fail(0, null);
        GdtAdHelper.initSdk(RuntimeEnvironment.getApplication(), "gdt-other", false);
        GdtAdHelper.initSdk(RuntimeEnvironment.getApplication(), "gdt-other", false);
        assertEquals("gdt-other", GDTAdSdk.appId);
        assertEquals(Arrays.asList("sdk_init", "sdk_init"), UnionRun.events);
    }

    @Test
    public void listenerKindsDeliverAdsPricedByGdtWhenBiddingElseByTheSlot() {
        Got got = new Got();
        // Six loads share one Got, and the expected prices follow call order; the final feed load
        // uses wf_switch "1", so it is priced by the slot at "3" instead of the network's "7.00".
        GdtAdHelper.loadFeedAd(slot("2"), got, null, "", false);
        GdtAdHelper.loadExpressFeedAd(slot("2"), got, null, "", false);
        GdtAdHelper.loadSplashAd(slot("2"), got.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false);
        GdtAdHelper.loadInteractionAd(slot("2"), got.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false);
        GdtAdHelper.loadBannerAd(slot("2"), got.as(UnionBannerAd.UnionBannerAdListener.class), null, "", false);
        GdtAdHelper.loadFeedAd(slot("1"), got, null, "", false);
        until(() -> got.ads.size() >= 6);
        List<String> cpm = new ArrayList<>();
        for (int i = 0; i < got.ads.size(); i++) {
            assertEquals("gdt", got.info(i).getAdSource());
            cpm.add(got.info(i).getCpm());
        }
        assertEquals(Arrays.asList("7.00", "7.00", "7.00", "7.00", "7.00", "3"), cpm);

        Got draw = new Got();
        // The draw loader takes its listener in the third argument; the second is left null.
        GdtAdHelper.loadDrawVideoAd(slot("2"), null, draw.as(UnionDrawVideoAd.UnionDrawVideoAdListener.class), "", false);
        until(draw::done);
        assertEquals(1, draw.ads.size());
    }

    @Test
    public void fullScreenAndRewardKindsGoToTheHandlerInBufferModeElseToTheListener() {
        Got got = new Got();
        Fallback buffer = new Fallback();
        // A first flag of true in RewardAdConfig.create means buffer mode: each load answers the
        // Fallback passed as handler with "loaded", and got hears nothing. Reward video takes its
        // listener in the second position, the other kinds in the third.
        GdtAdHelper.loadExpressFullScreenAd(slot("2"), RewardAdConfig.create(true, null, got, buffer, ""));
        GdtAdHelper.loadNativeFullScreenAd(slot("2"), RewardAdConfig.create(true, null, got, buffer, ""));
        GdtAdHelper.loadFullScreenSplashAd(slot("2"), RewardAdConfig.create(true, null, got, buffer, ""));
        GdtAdHelper.loadFullScreenInterstitialAd(slot("2"), RewardAdConfig.create(true, null, got, buffer, ""));
        GdtAdHelper.loadRewardVideoAd(slot("2"), RewardAdConfig.create(true, got, null, buffer, ""));
        until(() -> buffer.calls.size() >= 5);
        assertEquals(Arrays.asList("loaded", "loaded", "loaded", "loaded", "loaded"), buffer.calls);
        assertTrue(got.ads.isEmpty());

        // With the flag false, the ads reach got instead; the express load uses wf_switch "1",
        // which is why the first price is "3" and the rest are "7.00".
        GdtAdHelper.loadExpressFullScreenAd(slot("1"), RewardAdConfig.create(false, null, got, buffer, ""));
        GdtAdHelper.loadNativeFullScreenAd(slot("2"), RewardAdConfig.create(false, null, got, buffer, ""));
        GdtAdHelper.loadFullScreenSplashAd(slot("2"), RewardAdConfig.create(false, null, got, buffer, ""));
        GdtAdHelper.loadFullScreenInterstitialAd(slot("2"), RewardAdConfig.create(false, null, got, buffer, ""));
        until(() -> got.ads.size() >= 4);
        List<String> cpm = new ArrayList<>();
        for (int i = 0; i < got.ads.size(); i++) {
            cpm.add(got.info(i).getCpm());
        }
        assertEquals(Arrays.asList("3", "7.00", "7.00", "7.00"), cpm);
    }

    @Test
    public void aNetworkErrorGoesToTheFallbackFirstAndAnEmptyAnswerReports60008() {
        // Every load now fails with 4001. While the fallback is not exhausted, the error only
        // makes it "start gdt", and got.errors stays empty.
        StubControl.fail(4001, "no ad");
        Got got = new Got();
        Fallback fallback = new Fallback();
        GdtAdHelper.loadFeedAd(slot("2"), got, fallback, "", false);
        GdtAdHelper.loadSplashAd(slot("2"), got.as(UnionSplashAd.UnionSplashAdListener.class), fallback, "", 3000, false);
        until(() -> fallback.calls.size() >= 2);
        assertTrue(got.errors.isEmpty());
        // Once the fallback is exhausted, the error reaches the listener; the interstitial has no
        // handler at all and also reports to got. That gives two 4001 errors, while fallback.calls
        // still holds only the two earlier starts.
        fallback.exhausted = true;
        GdtAdHelper.loadFeedAd(slot("2"), got, fallback, "", false);
        GdtAdHelper.loadFullScreenInterstitialAd(slot("2"), RewardAdConfig.create(false, null, got, null, ""));
        until(() -> got.errors.size() >= 2);
        assertEquals(Arrays.asList("start gdt", "start gdt"), fallback.calls);
        assertEquals(Arrays.asList(4001, 4001), got.errors);

        StubControl.fail(0, null);
        // Codes are cleared so that only the empty answer's report is compared.
        UnionRun.codes.clear();
        UnionAdSlot empty = slot("2");
        // An ad count of 0 brings back an empty answer, which is reported as ad_error 60008 and
        // also passed to got as a third error.
        empty.setAdCount(0);
        GdtAdHelper.loadFeedAd(empty, got, null, "", false);
        until(() -> got.errors.size() >= 3);
        assertEquals(Arrays.asList("ad_error 60008"), UnionRun.codes);
    }

    @Test
    public void splashAndInterstitialShowThroughGdtAndPassTheirEventsOn() {
        // With click on, a shown ad is also clicked, so each listener hears a click between its
        // show and its close.
        StubControl.click = true;
        Got got = new Got();
        GdtAdHelper.loadSplashAd(slot("2"), got.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false);
        GdtAdHelper.loadInteractionAd(slot("2"), got.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false);
        until(() -> got.ads.size() >= 2);
        UnionSplashAd splash = (UnionSplashAd) got.ads.get(0);
        splash.setInteractionListener(record(UnionSplashAd.InteractionListener.class));
        // Load-time events are cleared, so the containsAll check covers only what render and show
        // produced.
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
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_render", "ad_show", "ad_click", "ad_dismiss", "ad_close")));
    }

    @Test
    public void fullScreenSplashAndInterstitialShowThroughGdtAndPassTheirEventsOn() {
        StubControl.click = true;
        Got got = new Got();
        GdtAdHelper.loadFullScreenSplashAd(slot("2"), RewardAdConfig.create(false, null, got, null, ""));
        GdtAdHelper.loadFullScreenInterstitialAd(slot("2"), RewardAdConfig.create(false, null, got, null, ""));
        until(() -> got.ads.size() >= 2);
        UnionRun.events.clear();
        // Each ad gets its own recording listener, but all of them write into the shared heard
        // list, so the expected list is the splash's calls followed by the interstitial's.
        for (Object ad : got.ads) {
            ((UnionFullScreenVideoAd) ad).setFullScreenVideoAdInteractionListener(
                    record(UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class));
            ((UnionFullScreenVideoAd) ad).showFullScreenVideoAd(activity);
            // Draining per ad lets the first ad's callbacks finish before the second is shown,
            // which keeps the two groups in order.
            ShadowLooper.idleMainLooper();
        }
        // The splash is dismissed (closed, then rewarded); the interstitial closed at once earns no reward.
        assertEquals(Arrays.asList("onAdShow", "onAdVideoBarClick", "onAdClose", "onRewardVerify true",
                "onAdShow", "onAdVideoBarClick", "onVideoComplete", "onRewardVerify false", "onAdClose"), heard);
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_show", "ad_click", "ad_close")));
    }

    @Test
    public void aClickedDownloadAdAwaitsItsInstallByPackage() {
        StubControl.click = true;
        Got got = new Got();
        GdtAdHelper.loadInteractionAd(slot("2"), got.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false);
        until(got::done);
        // Marking the delivered ad as an app download with a package makes its click wait for that
        // install. onAppInstalled answers true only for that package and only the first time, as
        // the next three asserts show.
        got.info(0).setAppDownload(true);
        got.info(0).setPackageName("com.example.gdt");
        ((UnionInteractionAd) got.ads.get(0)).render();
        ShadowLooper.idleMainLooper();
        assertFalse(GdtAdHelper.onAppInstalled("com.other.app", 1));
        assertTrue(GdtAdHelper.onAppInstalled("com.example.gdt", 1));
        assertFalse(GdtAdHelper.onAppInstalled("com.example.gdt", 1));
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_download_click", "ad_install_finish")));
    }

    @Test
    public void aDownloadedApkIsToldToTheAppAndInstalledByPackage() {
        Map<String, String> appIds = new HashMap<>();
        appIds.put("gdt", "gdt-app");
        // The init callback receives a code, a source and an info map; logging all three shows
        // code 101 for source gdt with the APK's package name.
        AdUnionTool.init(activity, appIds, (code, source, info) -> heard.add(code + " " + source + " " + info.get("package_name")));
        // Adds one downloaded APK to GDTApkManager's static list before installApk and clears it
        // once the callback has been heard.
        GDTApkManager.downloaded.add(new GDTApk("com.example.apk", "Game", "", "Game", ""));
        GdtAdHelper.installApk(activity);
        until(() -> !heard.isEmpty());
        GDTApkManager.downloaded.clear();
        assertEquals(Arrays.asList("101 gdt com.example.apk"), heard);
        // An unrelated package has no cached APK.
        assertFalse(GdtAdHelper.hasCachedApk("com.other.app"));
        GdtAdHelper.installGdtApp("com.example.apk");
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_download_complete", "ad_install_start")));
    }
}

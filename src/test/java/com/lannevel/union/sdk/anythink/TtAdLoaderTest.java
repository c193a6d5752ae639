/*
 * Checks TtAdLoader against the Tt stub for every ad kind it loads, with a created activity
 * registered before each test. Loads go through load(), which gives each call a fresh Heard as
 * listener and fallback handler and returns after awaiting it. kind() reduces the answer to the
 * ad's class and cpm, or to the calls heard when nothing came. Other tests cover init, buffered
 * and failing loads, the 60008 report for an empty answer, the events a render or show passes on,
 * and install listeners that must outlive their key strings.
 */
package com.lannevel.union.sdk.anythink;

import static com.lannevel.union.sdk.anythink.Heard.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.StubControl;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TtAdLoaderTest {
    /**
     * Full-screen shows run in this activity, the same one registered as created.
     */
    private Activity activity;

    @Before
    public void start() {
        UnionRun.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionActivityUtils.getInstance().onActivityCreated(activity, null);
    }

    /**
     * The same Heard serves as reward and full-screen listener and is the fallback handler only
     * for buffered loads, so unbuffered errors reach the listener directly.
     */
    static RewardAdConfig config(Heard h, boolean buff) {
        return RewardAdConfig.create(buff, h.as(UnionRewardVideoAd.UnionRewardVideoAdListener.class),
                h.as(UnionFullScreenVideoAd.UnionFullScreenVideoAdListener.class), buff ? h.as(AdFallbackHandler.class) : null, "p");
    }

    /**
     * Returns only after await, so callers read what the Heard got without waiting again.
     */
    static Heard load(Consumer<Heard> call) {
        Heard h = new Heard();
        call.accept(h);
        h.await();
        return h;
    }

    /** What one load delivers: "<ad class> <cpm>", or the calls heard when none. */
    static String kind(Consumer<Heard> call) {
        Heard h = load(call);
        if (h.ads.isEmpty()) {
            return h.calls.toString();
        }
        Object ad = h.ads.get(0);
        // Draw ads are named without a cpm, so their price is never compared.
        return ad.getClass().getSimpleName() + (ad instanceof UnionDrawVideoAd ? "" : " " + h.info(0).getCpm());
    }

    /**
     * Slot type 0 is the only difference between the paired feed and draw loads below; the banner
     * load uses it alone.
     */
    private static UnionAdSlot template(String unitId) {
        UnionAdSlot slot = slot(unitId);
        slot.setSlotType(0);
        return slot;
    }

    @Test
    public void initMarksTheNetworkReadyAndALoadBeforeItAnswers60006() {
        // Clears the loader's initialized flag, so the load below is refused with 60006 and
        // reports it.
        Heard.set(TtAdLoader.class, "initialized", false);
        Heard before = load(h -> TtAdLoader.loadRewardVideoAd(slot("tt-rw"), config(h, false)));
        assertEquals(Arrays.asList("onError 60006"), before.calls);
        assertTrue(UnionRun.codes.contains("ad_error 60006"));

        Heard controller = new Heard();
        TtAdLoader.init(RuntimeEnvironment.getApplication(), "tt-app", false, controller.as(UnionCustomController.class));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onInitEnd tt"), controller.calls);
        assertTrue(UnionRun.codes.contains("sdk_init 1"));
        // After the re-init the same load delivers one ad instead of the error.
        assertEquals(1, load(h -> TtAdLoader.loadRewardVideoAd(slot("tt-rw"), config(h, false))).ads.size());
    }

    @Test
    public void everyKindDeliversAUnionAdPricedByTheNetwork() {
        // Price 1234 for every kind, so each cpm checked below is "12.34".
        StubControl.price = 1234;
        List<String> got = new ArrayList<>();
        got.add(kind(h -> TtAdLoader.loadSplashAd(slot("tt-sp"), h.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false)));
        got.add(kind(h -> TtAdLoader.loadSelfRenderSplashAd(slot("tt-sp"), config(h, false))));
        got.add(kind(h -> TtAdLoader.loadRewardVideoAd(slot("tt-rw"), config(h, false))));
        got.add(kind(h -> TtAdLoader.loadFullScreenVideoAd(slot("tt-fs"), config(h, false))));
        got.add(kind(h -> TtAdLoader.loadFullScreenTemplateAd(slot("tt-fe"), config(h, false))));
        got.add(kind(h -> TtAdLoader.loadFullScreenSelfRenderAd(slot("tt-fn"), config(h, false))));
        got.add(kind(h -> TtAdLoader.loadInteractionAd(slot("tt-cp"), h.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false)));
        got.add(kind(h -> TtAdLoader.loadFeedAd(slot("tt-feed"), h.as(UnionFeedAd.UnionFeedAdListener.class), null, "", false)));
        got.add(kind(h -> TtAdLoader.loadFeedAd(template("tt-feed"), h.as(UnionFeedAd.UnionFeedAdListener.class), null, "", false)));
        got.add(kind(h -> TtAdLoader.loadBannerAd(template("tt-bn"), h.as(UnionBannerAd.UnionBannerAdListener.class), null, "", false)));
        got.add(kind(h -> TtAdLoader.loadDrawVideoAd(slot("tt-dr"), null, h.as(UnionDrawVideoAd.UnionDrawVideoAdListener.class), "", false)));
        got.add(kind(h -> TtAdLoader.loadDrawVideoAd(template("tt-dr"), null, h.as(UnionDrawVideoAd.UnionDrawVideoAdListener.class), "", false)));
        // Self-render splash, full screen, full-screen template and full-screen self-render all
        // arrive as AdWrapper.
        assertEquals(Arrays.asList("SplashAdImpl 12.34", "AdWrapper 12.34", "RewardVideoAdWrapper 12.34", "AdWrapper 12.34",
                "AdWrapper 12.34", "AdWrapper 12.34", "InteractionAdImpl 12.34", "FeedAdImpl 12.34", "FeedAdImpl 12.34",
                "TtBannerAdWrapper 12.34", "DrawAdImpl", "DrawAdImpl"), got);
    }

    @Test
    public void bufferedLoadGoesToTheHandlerAtTheSlotsCpm() {
        StubControl.price = 1234;
        UnionAdSlot slot = slot("tt-rw");
        // wf_switch "1" makes the buffered ad carry the slot's cpm "3" instead of the stub's
        // 12.34.
        slot.setWf_switch("1");
        Heard h = load(x -> TtAdLoader.loadRewardVideoAd(slot, config(x, true)));
        // Only onAdLoaded is heard: a buffered ad goes to the handler, not the listener.
        assertEquals(Arrays.asList("onAdLoaded"), h.calls);
        assertEquals("3", h.info(0).getCpm());
    }

    @Test
    public void networkErrorGoesToTheFallbackFirstAndToTheListenerWhenNoneIsLeft() {
        StubControl.fail(40001, "no ad");
        Heard h = load(x -> TtAdLoader.loadFeedAd(slot("tt-feed"), x.as(UnionFeedAd.UnionFeedAdListener.class), x.as(AdFallbackHandler.class), "", false));
        // The feed path only starts the handler, without calling handleError first.
        assertEquals(Arrays.asList("start tt"), h.calls);
        Heard last = new Heard();
        // With the handler exhausted, the splash listener hears the network's 40001 and nothing
        // else is recorded.
        last.exhausted = true;
        TtAdLoader.loadSplashAd(slot("tt-sp"), last.as(UnionSplashAd.UnionSplashAdListener.class), last.as(AdFallbackHandler.class), "", 3000, false);
        // await is called directly because this Heard was built outside load().
        last.await();
        assertEquals(Arrays.asList("onError 40001"), last.calls);
        Heard task = load(x -> TtAdLoader.loadFullScreenVideoAd(slot("tt-fs"), config(x, true)));
        // The buffered full-screen path first offers the code to handleError, then starts the
        // handler.
        assertEquals(Arrays.asList("handleError 40001", "start tt"), task.calls);
    }

    @Test
    public void emptyAnswerReports60008() {
        UnionAdSlot slot = template("tt-feed");
        // adCount 0 gets an empty answer: the listener hears -1 while the report carries 60008.
        slot.setAdCount(0);
        Heard h = load(x -> TtAdLoader.loadFeedAd(slot, x.as(UnionFeedAd.UnionFeedAdListener.class), null, "", false));
        assertEquals(Arrays.asList("onError -1"), h.calls);
        assertTrue(UnionRun.codes.contains("ad_error 60008"));
    }

    @Test
    public void splashRenderPassesShowClickAndCloseWithTheReports() {
        // Click is on, so the expected splash sequence includes onAdClick.
        StubControl.click = true;
        Heard h = load(x -> TtAdLoader.loadSplashAd(slot("tt-sp"), x.as(UnionSplashAd.UnionSplashAdListener.class), null, "", 3000, false));
        UnionSplashAd ad = (UnionSplashAd) h.ads.get(0);
        Heard shown = new Heard();
        ad.setInteractionListener(shown.as(UnionSplashAd.InteractionListener.class));
        // Cleared after the load so only render's events are checked.
        UnionRun.events.clear();
        assertTrue(ad.render(new FrameLayout(RuntimeEnvironment.getApplication())));
        ShadowLooper.idleMainLooper();
        // names() drops the arguments, leaving only the callback order.
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdTimeOver"), names(shown.calls));
        // The assertion message prints the events when one is missing.
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_render", "ad_show", "ad_click", "ad_close")));
    }

    @Test
    public void interstitialRenderPassesShowClickAndClose() {
        StubControl.click = true;
        Heard h = load(x -> TtAdLoader.loadInteractionAd(slot("tt-cp"), x.as(UnionInteractionAd.UnionInteractionAdListener.class), null, "", false));
        UnionInteractionAd ad = (UnionInteractionAd) h.ads.get(0);
        Heard shown = new Heard();
        ad.setInteractionListener(shown.as(UnionInteractionAd.InteractionListener.class));
        UnionRun.events.clear();
        ad.render();
        ShadowLooper.idleMainLooper();
        // The interstitial's last call is onAdClose, where the splash's is onAdTimeOver.
        assertEquals(Arrays.asList("onAdShow", "onAdClick", "onAdClose"), names(shown.calls));
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_show", "ad_click")));
    }

    @Test
    public void splashShownFullScreenPassesItsEvents() {
        Heard h = load(x -> TtAdLoader.loadSelfRenderSplashAd(slot("tt-sp"), config(x, false)));
        UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) h.ads.get(0);
        Heard shown = new Heard();
        ad.setFullScreenVideoAdInteractionListener(shown.as(UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class));
        UnionRun.events.clear();
        ad.showFullScreenVideoAd(activity);
        ShadowLooper.idleMainLooper();
        // A splash's close earns the reward however short the show.
        assertEquals(Arrays.asList("onAdShow", "onRewardVerify true", "onAdClose"), shown.calls);
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_show", "ad_reward", "ad_close")));
    }

    @Test
    public void queuedInstallsOutliveTheNameStringsTheyWereQueuedWith() {
        // Each key is a fresh String, equal to the literal looked up later but not the same
        // object, so only whatever holds the queued entry keeps it reachable.
        TtAdLoader.queuePendingInstall(new String("com.example.tt"), new AdInfo(101, "tt-rw"));
        GdtAdHelper.addInstallListener(new String("com.example.gdt"), new AdInfo(101, "gdt-rw"));
        BaiduAdHelper.registerInstallListener(new String("com.example.ssp"), new AdInfo(101, "ssp-rw"));
        KuaishouAdLoader.addInstallListener(new String("https://example.com/ks.apk"), new AdInfo(101, "1001"));
        // The probe clears once a collection has run; up to 50 System.gc() calls are tried, and
        // the test goes on even if it never clears.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        for (int i = 0; i < 50 && probe.get() != null; i++) {
            System.gc();
        }
        // Each registry must still find its entry by an equal string after the collection and
        // answer true.
        assertTrue(TtAdLoader.onInstallFinish("com.example.tt", 1));
        assertTrue(GdtAdHelper.onAppInstalled("com.example.gdt", 1));
        assertTrue(BaiduAdHelper.reportInstall("com.example.ssp", 1));
        assertTrue(KuaishouAdLoader.dispatchInstallEvent("https://example.com/ks.apk", 1));
    }

    /** The callback names, without their arguments. */
    static List<String> names(List<String> calls) {
        List<String> names = new ArrayList<>();
        for (String call : calls) {
            // Keeps the text before the first space: "onRewardVerify true" becomes
            // "onRewardVerify".
            names.add(call.split(" ")[0]);
        }
        return names;
    }
}

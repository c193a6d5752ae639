/*
 * Runs the Mep, Vivo, Tt and AnyThink adapters end to end against their stubs. Each test loads
 * through a static adapter call and lets the main looper or UnionRun.until deliver the result. It
 * then checks the price and what the stub recorded from render, show, or a win or loss notice.
 * Prices pass between the stubs and the union ads in hundredths, so most checks here test that
 * scaling.
 */
package com.lannevel.union.sdk.anythink;

import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.ptg.adsdk.lib.interf.PtgSplashAd;
import com.ptg.adsdk.lib.provider.PtgAdNative;
import com.vivo.mobilead.unified.base.StandInPlugin;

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
public class NetworkAdaptersTest {

    @Before
    public void start() {
        UnionRun.start();
    }

    /**
     * Every test here uses id 999 and wf_switch "2", under which the delivered ad carries the
     * network's own price rather than the slot's cpm; that is why each cpm below is the stub's
     * price divided by 100.
     */
    private static UnionAdSlot slot(long id, String unitId) {
        UnionAdSlot slot = UnionRun.slot(id);
        slot.setUnitId(unitId);
        slot.setWf_switch("2");
        return slot;
    }

    @Test
    public void mepSplashLoadsRendersAndHearsItWon() {
        // Price in hundredths: 700 must come back as cpm "7.00" and, unchanged, as the win price
        // the Ptg ad is told.
        PtgAdNative.ecpm = 700;
        final List<UnionSplashAd> got = new ArrayList<>();
        MepNotifier.loadSplashAd(slot(999, "mep-1"), new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                got.add(ad);
            }
        }, null, "", 3000, false);
        // The main looper is idled before got is read, so an answer posted to the main thread is
        // delivered first; without it got.get(0) would find nothing.
        ShadowLooper.idleMainLooper();
        UnionSplashAd ad = got.get(0);
        assertEquals("7.00", ad.getAdInfo().getCpm());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        assertTrue(ad.render(container));
        // SplashAdImpl exposes the stub's Ptg ad, whose shownIn and winPrice record what render
        // and the win notice passed to it.
        PtgSplashAd ptg = ((SplashAdImpl) ad).getPtgSplashAd();
        assertEquals(container, ptg.shownIn);
        // No rival ad is given, and the notice still carries the ad's own price of 700.
        MepNotifier.sendWinNotification(999, ad, null);
        assertEquals(700, ptg.winPrice);
    }

    @Test
    public void vivoFullScreenPlaysThroughToCloseAndHearsItLost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a created activity with UnionActivityUtils before the load; the full-screen
        // show later runs in this same activity.
        UnionActivityUtils.getInstance().onActivityCreated(activity, null);
        StandInPlugin.price = 900;
        Got got = new Got();
        VvNotifier.loadFullScreenAd(slot(999, "vv-1"), RewardAdConfig.create(false, null, got, null, ""));
        ShadowLooper.idleMainLooper();
        UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) got.ads.get(0);
        assertEquals("9.00", ad.getAdInfo().getCpm());
        final List<String> heard = new ArrayList<>();
        // The proxy records each callback as its name plus its first argument, whatever its type;
        // the ternary only turns the add into an expression, and the answer is always null.
        ad.setFullScreenVideoAdInteractionListener((UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class},
                (proxy, method, args) -> heard.add(method.getName() + (args == null ? "" : " " + args[0])) ? null : null));
        ad.showFullScreenVideoAd(activity);
        // Closed at once: too short a play for the reward.
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify false", "onAdClose"), heard);
        // The winning reward ad is priced "12.5", which the Vivo loss notice carries as 1250.
        VvNotifier.sendLossNotification(999, UnionRun.rewardAd(999, "12.5"), ad);
        assertTrue(StandInPlugin.calls.contains("UnifiedVivoInterstitialAdPlugin.sendLossNotification 1250 1 1 "));
    }

    @Test
    public void ttFullScreenErrorsReachTheFullScreenListenerAndSuccessReportsNoError() {
        Got reward = new Got(), full = new Got();
        // A null slot is answered with 60006 on the full-screen listener only; the reward listener
        // in the same config hears nothing.
        TtAdLoader.loadFullScreenVideoAd(null, RewardAdConfig.create(false, reward, full, null, ""));
        assertEquals(Arrays.asList(60006), full.errors);
        assertTrue(reward.errors.isEmpty());

        // Cleared so the check below sees only the second, successful load's events.
        UnionRun.events.clear();
        TtAdLoader.loadFullScreenVideoAd(slot(999, "tt-fs"), RewardAdConfig.create(false, null, full, null, ""));
        until(() -> full.ads.size() > 0);
        assertFalse(UnionRun.events.contains("ad_error"));
    }

    @Test
    public void interstitialCloseIsReportedOnce() {
        UnionActivityUtils.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get(), null);
        final List<UnionInteractionAd> got = new ArrayList<>();
        TtAdLoader.loadInteractionAd(slot(999, "tt-cp"), new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                got.addAll(ads);
            }
        }, null, "", false);
        until(() -> got.size() > 0);
        UnionRun.events.clear();
        got.get(0).render();
        // Idled twice so work posted by the first round of callbacks also runs; a second ad_close
        // from it would break the count of one.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        assertEquals(1, UnionRun.events.stream().filter("ad_close"::equals).count());
    }

    @Test
    public void anythinkBidPriceKeepsItsCents() {
        UnionActivityUtils.getInstance().onActivityCreated(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // The stub bids 12.5; the delivered ad's ecpm must be 1250, so the half unit survives the
        // scaling by 100.
        com.anythink.core.api.StubControl.ecpm = 12.5;
        AnythinkAdHelper.initSdk(RuntimeEnvironment.getApplication(), "tpo-app&tpo-key", false);
        Got got = new Got();
        AnythinkAdHelper.loadRewardVideo(slot(999, "tpo-rw"), RewardAdConfig.create(false, got, null, null, ""));
        until(got::done);
        assertEquals(1250, got.info(0).getEcpm());
    }
}

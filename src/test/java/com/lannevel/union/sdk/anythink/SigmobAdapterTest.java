/*
 * Checks SigmobAdapter against the Sigmob stub, starting each test from NetworkRun's fixture with
 * the adapter initialised, clicks switched on and reports emptied. Loads cover init, reward,
 * full-screen, splash, splash shown full screen, and feed. Tests check prices, delivery to the
 * listener or the fallback handler, the listener calls and ordered reports a show produces, and
 * the 60006 and 60008 reports. The stub's ecpm is a string in hundredths, so "1234" reads as cpm
 * "12.34".
 */
package com.lannevel.union.sdk.anythink;

import static com.lannevel.union.sdk.anythink.NetworkRun.heard;
import static com.lannevel.union.sdk.anythink.NetworkRun.reports;
import static com.lannevel.union.sdk.anythink.NetworkRun.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdWrapper;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.sigmob.windad.StubControl;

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
public class SigmobAdapterTest {
    private final Got got = new Got();
    private final NetworkRun.Fallback fallback = new NetworkRun.Fallback();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() throws Exception {
        NetworkRun.start();
        // The two credentials go in one string joined by "&".
        SigmobAdapter.init(RuntimeEnvironment.getApplication(), "smb-app&smb-key", false);
        StubControl.click = true;
        reports.clear();
    }

    @After
    public void stop() {
        NetworkRun.stop();
    }

    /**
     * Loads a splash with wf_switch "2", so the ad carries the stub's price, and returns the first
     * one delivered after the looper idles.
     */
    private Object splash() {
        final List<UnionSplashAd> ads = new ArrayList<>();
        SigmobAdapter.loadSplashAd(slot("smb-sp", "2", "1"), new UnionSplashAd.UnionSplashAdListener() {
            public void onError(int code, String message) {
            }

            public void onLoad(UnionSplashAd ad) {
                ads.add(ad);
            }
        }, null, "", 3000, false);
        ShadowLooper.idleMainLooper();
        return ads.get(0);
    }

    @Test
    public void initMarksTheNetworkReadyAndReportsToTheEngineGivenToUnionAdLoader() throws Exception {
        // start() cleared configRead before initialize, so true here shows the config file was
        // read in this run.
        assertTrue(NetworkRun.configRead);
        NetworkRun.notReady(SigmobAdapter.class);
        SigmobAdapter.loadRewardVideoAd(slot("smb-rw", "1", "3"), RewardAdConfig.create(false, got, null, null, ""));
        // Refused with 60006 at once, before any looper idle.
        assertEquals(Arrays.asList(60006), got.errors);
        SigmobAdapter.init(RuntimeEnvironment.getApplication(), "smb-app&smb-key", false);
        SigmobAdapter.loadRewardVideoAd(slot("smb-rw", "1", "3"), RewardAdConfig.create(false, got, null, null, ""));
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.ads.size());
        // The error report comes first, followed by two sdk_init reports after the re-init.
        assertEquals("[ad_error smb 60006, sdk_init smb 1, sdk_init smb 1]", reports.subList(0, 3).toString());
    }

    @Test
    public void rewardVideoLoadsAtTheNetworkPriceAndShowsThroughToClose() {
        // The price is a string here; "1234" with wf_switch "2" becomes cpm "12.34" and ecpm 1234.
        StubControl.ecpm = "1234";
        SigmobAdapter.loadRewardVideoAd(slot("smb-rw", "2", "3"), RewardAdConfig.create(false, got, null, null, ""));
        ShadowLooper.idleMainLooper();
        UnionRewardVideoAd ad = (UnionRewardVideoAd) got.ads.get(0);
        assertEquals("12.34 1234 smb", ad.getAdInfo().getCpm() + " " + ad.getAdInfo().getEcpm() + " " + ad.getAdInfo().getAdSource());
        ad.setUnionRewardAdInteractionListener(heard(UnionRewardVideoAd.UnionRewardAdInteractionListener.class, heard));
        reports.clear();
        ad.showRewardVideoAd(NetworkRun.activity());
        ShadowLooper.idleMainLooper();
        assertEquals("[onAdShow, onAdVideoBarClick, onVideoComplete, onRewardVerify true, onAdClose]", heard.toString());
        // Order matters here, unlike the Noah check: the first five reports must be exactly show,
        // click, video complete, reward verify and close.
        assertEquals("[ad_show smb null, ad_click smb null, ad_video_complete smb null, ad_reward_verify smb null, ad_close smb null]",
                reports.subList(0, 5).toString());
    }

    @Test
    public void bufferedLoadGoesToTheHandlerAtTheSlotCpm() {
        StubControl.ecpm = "1234";
        // Buffered with wf_switch "1": the stub's 1234 is ignored and the handler gets the ad at
        // the slot's "3".
        SigmobAdapter.loadRewardVideoAd(slot("smb-rw", "1", "3"), RewardAdConfig.create(true, got, null, fallback, ""));
        ShadowLooper.idleMainLooper();
        assertTrue(got.ads.isEmpty());
        assertEquals("3", ((UnionRewardVideoAd) fallback.loaded.get(0)).getAdInfo().getCpm());
    }

    @Test
    public void loadErrorGoesToTheHandlerFirstAndToTheListenerWithoutOne() {
        StubControl.fail(5, "no fill");
        SigmobAdapter.loadRewardVideoAd(slot("smb-rw", "1", "3"), RewardAdConfig.create(false, got, null, fallback, ""));
        ShadowLooper.idleMainLooper();
        // The handler is told the code first and, having answered false, is asked to start; the
        // listener gets no error.
        assertEquals("[handleError 5, start smb]", fallback.calls.toString());
        assertTrue(got.errors.isEmpty());
        // Same failure without a handler: code 5 reaches the listener.
        SigmobAdapter.loadRewardVideoAd(slot("smb-rw", "1", "3"), RewardAdConfig.create(false, got, null, null, ""));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(5), got.errors);
    }

    @Test
    public void fullScreenLoadsAndShowsThroughToClose() {
        SigmobAdapter.loadFullScreenAd(slot("smb-fs", "1", "4"), RewardAdConfig.create(false, null, got, null, ""));
        ShadowLooper.idleMainLooper();
        UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) got.ads.get(0);
        // wf_switch "1" keeps the slot's cpm "4" as given.
        assertEquals("4", ad.getAdInfo().getCpm());
        ad.setFullScreenVideoAdInteractionListener(heard(UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class, heard));
        ad.showFullScreenVideoAd(NetworkRun.activity());
        ShadowLooper.idleMainLooper();
        // Closed at once: too short a show for the reward.
        assertEquals("[onAdShow, onAdVideoBarClick, onVideoComplete, onRewardVerify false, onAdClose]", heard.toString());
        assertTrue(reports.contains("ad_close smb null"));
    }

    @Test
    public void splashRendersInTheContainerAndPassesItsEvents() {
        // "600" gives cpm "6.00"; the cast to SplashAdImpl reaches the Sigmob splash and the
        // container it was shown in.
        StubControl.ecpm = "600";
        SplashAdImpl ad = (SplashAdImpl) splash();
        assertEquals("6.00", ad.getAdInfo().getCpm());
        ad.setInteractionListener(heard(UnionSplashAd.InteractionListener.class, heard));
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        assertTrue(ad.render(container));
        ShadowLooper.idleMainLooper();
        assertSame(container, ad.getWindSplashAd().container);
        assertEquals("[onAdShow, onAdClick, onAdTimeOver]", heard.toString());
        // The splash's end reaches the listener as onAdTimeOver but is reported as ad_dismiss.
        assertTrue(reports.containsAll(Arrays.asList("ad_show smb null", "ad_dismiss smb null")));
    }

    @Test
    public void biddingSplashShowsAsFullScreenInTheActivity() {
        // A splash loaded for the full-screen listener is delivered as an AdWrapper and shown
        // through showFullScreenVideoAd.
        SigmobAdapter.loadBiddingSplashAd(slot("smb-srw", "1", "4"), RewardAdConfig.create(false, null, got, null, ""));
        ShadowLooper.idleMainLooper();
        AdWrapper ad = (AdWrapper) got.ads.get(0);
        ad.setFullScreenVideoAdInteractionListener(heard(UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class, heard));
        Activity activity = NetworkRun.activity();
        ad.showFullScreenVideoAd(activity);
        ShadowLooper.idleMainLooper();
        // The splash is placed in the activity's content view, not in a container of the caller's.
        assertSame(activity.findViewById(android.R.id.content), ad.getSplashAd().container);
        // On this path the reward verify comes after the close, and is true.
        assertEquals("[onAdShow, onAdVideoBarClick, onAdClose, onRewardVerify true]", heard.toString());
    }

    @Test
    public void feedListWrapsEveryAdAndSelfRenderFeedTakesTheFirst() {
        // Two feed ads in one answer: both are wrapped and delivered, each at the slot's cpm "2".
        StubControl.count = 2;
        SigmobAdapter.loadFeedAd(slot("smb-feed", "1", "2"), got, null, "", false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, got.ads.size());
        assertEquals("smb 2", got.info(1).getAdSource() + " " + got.info(1).getCpm());
        // A buffered self-render load hands one ad to the handler; the listener's list stays at
        // the two feed ads.
        SigmobAdapter.loadSelfRenderFeedAd(slot("smb-native", "1", "2"), RewardAdConfig.create(true, null, got, fallback, ""));
        ShadowLooper.idleMainLooper();
        assertEquals(1, fallback.loaded.size());
        assertEquals(2, got.ads.size());
    }

    @Test
    public void emptyFeedAnswerGoesOnOrReports60008() {
        StubControl.count = 0;
        // Count 0 gives an empty answer: with a handler the adapter only starts it, and without
        // one the listener gets -1; both loads report 60008.
        SigmobAdapter.loadFeedAd(slot("smb-feed", "1", "2"), got, fallback, "", false);
        SigmobAdapter.loadFeedAd(slot("smb-feed", "1", "2"), got, null, "", false);
        ShadowLooper.idleMainLooper();
        assertEquals("[start smb]", fallback.calls.toString());
        assertEquals(Arrays.asList(-1), got.errors);
        assertEquals(2, reports.stream().filter("ad_error smb 60008"::equals).count());
    }
}

/*
 * Exercises the ad wrapper objects end to end under Robolectric. Each test loads an ad through a
 * network helper into a Got collector and waits with until for the load to finish. It then shows
 * or renders the ad and compares the callbacks recorded in events against an expected order. The
 * listener fields and showReward all write to the shared events list, so tests with several phases
 * clear it between them. UnionRun.events holds the reporting events that are checked next to the
 * listener callbacks. Stub networks are steered through their StubControl flags before a load.
 */
package com.lannevel.union.sdk.ad;

import static com.lannevel.union.sdk.UnionRun.slot;
import static com.lannevel.union.sdk.UnionRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.frxxz.zyldq.R;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.UnionRun.Got;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.SigmobAdapter;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.ui.FeedListAdActivity;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdObjectsTest {
    /**
     * Callback names in arrival order, written by every listener in this class. JUnit makes a new
     * instance per test, so it starts empty, but multi-phase tests clear it themselves.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        UnionRun.start();
    }

    /**
     * Takes the slot UnionRun.slot(201) and replaces only its unit id, so each helper call is
     * addressed by the id the test names, such as gdt-rw or tt-fs.
     */
    private UnionAdSlot slot(String unitId) {
        UnionAdSlot slot = UnionRun.slot(201);
        slot.setUnitId(unitId);
        return slot;
    }

    /**
     * Waits until the collector reports done, then requires exactly one delivered ad and returns
     * it. A load yielding zero or several ads fails here rather than at the caller's cast.
     */
    private Object load(Got got) {
        until(got::done);
        assertEquals(1, got.ads.size());
        return got.ads.get(0);
    }

    /**
     * Attaches a listener that logs each reward callback, with the verify flag and reward type on
     * the reward entry. It shows the ad on a fresh Activity and drains the main looper so posted
     * callbacks arrive. It returns the shared events list itself, not a copy.
     */
    private List<String> showReward(UnionRewardVideoAd ad) {
        ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdVideoBarClick() { events.add("click"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onVideoError() { events.add("error"); }
            public void onSkippedVideo() { events.add("skip"); }
            public void onRewardVerify(boolean verify, int type, int amount, String name) { events.add("reward " + verify + " " + type); }
            public void onAdClose() { events.add("close"); }
        });
        ad.showRewardVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
        ShadowLooper.idleMainLooper();
        return events;
    }

    @Test
    public void rewardVideoShowsThroughItsNetworkAndPassesTheEvents() {
        Got got = new Got();
        // Reward loads pass the Got as the first collector argument of RewardAdConfig.create; the
        // full-screen tests pass it as the second.
        GdtAdHelper.loadRewardVideoAd(slot("gdt-rw"), RewardAdConfig.create(false, got, null, null, ""));
        UnionRewardVideoAd ad = (UnionRewardVideoAd) load(got);
        assertEquals("gdt", ad.getAdInfo().getAdSource());
        // A full watch, so the reward is verified with type 1 before the close.
        assertEquals(Arrays.asList("show", "complete", "reward true 1", "close"), showReward(ad));
    }

    @Test
    public void ttRewardVideoShowIsListenedToByTheWrapper() {
        UnionRewardVideoAd ad = UnionRun.rewardAd(201, "3");
        assertEquals("tt", ad.getAdInfo().getAdSource());
        assertEquals(Arrays.asList("show", "complete", "reward true 1", "close"), showReward(ad));
        // Besides the listener calls, the wrapper must emit its own ad_show and ad_close reports;
        // the failure message prints the whole report list.
        assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_show", "ad_close")));
    }

    /**
     * Full-screen listener shared by the full-screen tests. Its reward entry keeps only the verify
     * flag, which tells whether the show lasted long enough.
     */
    private final UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreen = new UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        public void onAdShow() { events.add("show"); }
        public void onAdVideoBarClick() { events.add("click"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onVideoError() { events.add("error"); }
        public void onSkippedVideo() { events.add("skip"); }
        public void onRewardVerify(boolean verify, int type, String name) { events.add("reward " + verify); }
        public void onAdClose() { events.add("close"); }
    };

    @Test
    public void fullScreenVideoShowsThroughItsNetworkAndClosesWithTheRewardVerdict() {
        Got got = new Got();
        TtAdLoader.loadFullScreenVideoAd(slot("tt-fs"), RewardAdConfig.create(false, null, got, null, ""));
        UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) load(got);
        assertEquals("tt", ad.getAdInfo().getAdSource());
        ad.setFullScreenVideoAdInteractionListener(fullScreen);
        ad.showFullScreenVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
        ShadowLooper.idleMainLooper();
        // Closed at once: too short a show for the reward.
        assertEquals(Arrays.asList("show", "complete", "reward false", "close"), events);
    }

    /** TT, KS, GDT, Baidu and Sigmob feed ads loaded as full-screen ads show in the feed page, clicked; closing the page after the reward time closes them. */
    @Test
    public void feedAdsDeliveredAsFullScreenAdsShowInTheFeedPage() {
        // The host is registered as created with UnionActivityUtils before any load. Later it is
        // the activity that starts the feed page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnionActivityUtils.getInstance().onActivityCreated(host, null);
        KuaishouAdLoader.initSdk(RuntimeEnvironment.getApplication(), "ks-app", false);
        BaiduAdHelper.initSdk(RuntimeEnvironment.getApplication(), "ssp-app", false);
        SigmobAdapter.init(RuntimeEnvironment.getApplication(), "smb-app&smb-key", false);
        // Waits for an sdk_init report after the three network inits, before any load is tried.
        until(() -> UnionRun.events.contains("sdk_init"));
        // Nine loaders across five networks, each taking the same kind of config, so one loop body
        // checks them all. The TT, GDT and Baidu pairs each reuse one unit id for their two render
        // styles.
        List<Consumer<RewardAdConfig>> loads = Arrays.asList(c -> TtAdLoader.loadFullScreenTemplateAd(slot("tt-fs"), c),
                c -> TtAdLoader.loadFullScreenSelfRenderAd(slot("tt-fs"), c), c -> KuaishouAdLoader.loadFullScreenFeedAd(slot("1004"), c),
                c -> KuaishouAdLoader.loadSelfRenderFullScreenAd(slot("1005"), c), c -> GdtAdHelper.loadExpressFullScreenAd(slot("gdt-fs"), c),
                c -> GdtAdHelper.loadNativeFullScreenAd(slot("gdt-fs"), c), c -> BaiduAdHelper.loadExpressFeedAd(slot("ssp-fs"), c),
                c -> BaiduAdHelper.loadNativeFeedAd(slot("ssp-fs"), c), c -> SigmobAdapter.loadSelfRenderFeedAd(slot("smb-fs"), c));
        // Clicks are turned on in every stub so each shown ad produces the click the expected list
        // needs. The GDT, Baidu and Sigmob flags are put back in the finally block.
        com.bytedance.sdk.openadsdk.StubControl.click = com.kwad.sdk.api.StubControl.click = true;
        com.qq.e.comm.StubControl.click = com.baidu.mobads.sdk.api.StubControl.click = com.sigmob.windad.StubControl.click = true;
        try {
            for (Consumer<RewardAdConfig> load : loads) {
                Got got = new Got();
                load.accept(RewardAdConfig.create(false, null, got, null, ""));
                AdWrapper ad = (AdWrapper) load(got);
                // Load-time callbacks and reports are cleared so only the show sequence is
                // compared.
                events.clear();
                UnionRun.events.clear();
                ad.setFullScreenVideoAdInteractionListener(fullScreen);
                ad.showFullScreenVideoAd(host);
                // Robolectric records the intent the wrapper starts from the host but does not run
                // that activity. The test therefore builds FeedListAdActivity from the recorded
                // intent and sets it up.
                ActivityController<FeedListAdActivity> page = Robolectric.buildActivity(FeedListAdActivity.class,
                        shadowOf(host).getNextStartedActivity()).setup();
                ShadowLooper.idleMainLooper();
                // Backdates the exposure by the reward play time so the close below counts as a
                // finished watch. Without it the close comes at once and the verdict would be
                // reward false, as in the single full-screen test.
                ad.exposureTime -= AdDuplicateChecker.REWARD_PLAY_MS;
                page.get().findViewById(R.id.union_feed_close).performClick();
                page.destroy();
                // The ad's toString is the failure message, which names the loader that broke.
                assertEquals(ad.toString(), Arrays.asList("show", "click", "complete", "reward true", "close"), events);
                assertTrue(UnionRun.events.toString(), UnionRun.events.containsAll(Arrays.asList("ad_show", "ad_click", "ad_reward", "ad_close")));
            }
        } finally {
            com.qq.e.comm.StubControl.click = com.baidu.mobads.sdk.api.StubControl.click = false;
            com.sigmob.windad.StubControl.reset();
        }
    }

    /**
     * Task listener that logs either the taskAction of a completion, or the reason and remainingMs
     * of a failure, read from the JSON each callback receives.
     */
    private final UnionFeedAd.TaskRewardListener tasks = new UnionFeedAd.TaskRewardListener() {
        public void onTaskRewardCompleted(String json) { events.add("done " + field(json, "taskAction")); }
        public void onTaskRewardNotCompleted(String json) { events.add("not " + field(json, "reason") + " " + field(json, "remainingMs")); }
    };

    /**
     * Returns the named field as a string, or an empty string when it is absent. A JSON parse
     * failure becomes a test failure.
     */
    private static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Loads one GDT feed ad, writes the given task action name into its extra info and attaches
     * the task listener. The name selects which task rules the test exercises.
     */
    private FeedAdImpl gdtFeed(String taskName) {
        Got got = new Got();
        GdtAdHelper.loadFeedAd(slot("gdt-feed"), got, null, "", false);
        FeedAdImpl ad = (FeedAdImpl) load(got);
        ad.getGdtFeedAd().getExtraInfo().put("task_action_name", taskName);
        ad.setTaskRewardListener(tasks);
        return ad;
    }

    @Test
    public void gdtBrowseTaskRewardsOnceAfterTheViewTimeAndTellsAnEarlyReturn() {
        // The first exposure starts the view timer, and ten idle seconds complete it with
        // taskAction 3. A second exposure and ten more seconds add nothing, so the reward is paid
        // once.
        FeedAdImpl ad = gdtFeed("浏览");
        ad.onExposed();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ad.onExposed();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("done 3"), events);

        events.clear();
        FeedAdImpl early = gdtFeed("浏览");
        early.onExposed();
        early.onPause();
        // Pausing right after exposure and resuming 4 s later is too early. The failure reports
        // 6000 ms still to go, so the required view time works out to 10 s here.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        early.onResume();
        assertEquals(Arrays.asList("not RETURN_BEFORE_MIN_DURATION 6000"), events);
    }

    @Test
    public void gdtInstallTaskCompletesWhenTheAppIsInstalledAndIsCancelledOtherwise() {
        FeedAdImpl ad = gdtFeed("下载安装");
        ad.onExposed();
        ad.onPause();
        ((NativeUnifiedADData) ad.getGdtFeedAd()).appStatus = 1;
        ad.onAppResume();
        ad.onResume();
        // This ad gets neither the status change nor onAppResume, so the resume cancels the task.
        // It reports the full 10000 ms left, since no looper time passed.
        FeedAdImpl cancelled = gdtFeed("下载安装");
        cancelled.onExposed();
        cancelled.onPause();
        cancelled.onResume();
        assertEquals(Arrays.asList("done 1", "not INSTALL_CANCELLED 10000"), events);
    }

    @Test
    public void baiduTaskReportsMissingTimeThenRewardsOnce() {
        Got got = new Got();
        BaiduAdHelper.loadFeedAd(slot("ssp-feed"), got, null, "", false);
        FeedAdImpl ad = (FeedAdImpl) load(got);
        ad.getSspFeedAd().adData.put("act_url", "7");
        ad.setTaskRewardListener(tasks);
        // Three missing seconds are reported as remainingMs 3000. The second reward and the later
        // not-completed call add nothing, so at most one completion is reported and nothing
        // follows it.
        ad.onTaskNotCompleted(3);
        ad.onTaskRewarded();
        ad.onTaskRewarded();
        ad.onTaskNotCompleted(1);
        assertEquals(Arrays.asList("not ACT_REWARD_NOT_COMPLETED 3000", "done 3"), events);
    }

    @Test
    public void adxSplashRendersItsView() {
        View view = new View(RuntimeEnvironment.getApplication());
        // An adx splash made with no first constructor argument. render succeeds once the liquid
        // ad's view is set, placing that view as the container's first child.
        SplashAdImpl ad = new SplashAdImpl(null, "adx");
        ad.setLiquidSplashAd(new LiquidSplashAd(view));
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        assertTrue(ad.render(container));
        assertEquals(view, container.getChildAt(0));
    }

    @Test
    public void downloadedTtAdIsTrackedByPackageUntilItsInstallIsReported() {
        // Sets the interaction type and package name that the stub TT splash will carry; the
        // install reports below are matched against this package.
        com.bytedance.sdk.openadsdk.StubControl.interactionType = 4;
        com.bytedance.sdk.openadsdk.StubControl.packageName = "com.example.game";
        List<UnionSplashAd> splash = new ArrayList<>();
        TtAdLoader.loadSplashAd(slot("tt-splash"), new UnionSplashAd.UnionSplashAdListener() {
            public void onError(int code, String message) { }
            public void onLoad(UnionSplashAd ad) { splash.add(ad); }
        }, null, "", 3000, false);
        until(() -> !splash.isEmpty());
        // The splash is rendered, then its download listener is told the download finished, which
        // starts tracking its package.
        assertTrue(splash.get(0).render(new FrameLayout(RuntimeEnvironment.getApplication())));
        ((CSJSplashAd) splash.get(0).getTTSplashAd()).downloadListener.onDownloadFinished(1, "game.apk", "Game");
        // Only a matching package is accepted, and only once. Another app's install returns false,
        // the matching one returns true, and a repeat returns false.
        assertFalse(TtAdLoader.onInstallFinish("com.other.app", 1));
        assertTrue(TtAdLoader.onInstallFinish("com.example.game", 1));
        assertFalse(TtAdLoader.onInstallFinish("com.example.game", 1));
        // Accepting the install also emits an ad_install_finish report.
        assertTrue(UnionRun.events.contains("ad_install_finish"));
    }
}

/*
 * Exercises UnionAdLoader end to end against an ADX config written to a temporary JSON file.
 * startAdx runs before every test and initializes the loader with a reporter that appends event
 * names to events. It then idles the main looper until the read callback reports success. Each
 * test loads one configured slot, idles the main looper so the callbacks run, and then checks what
 * reached got, the fallback handler or events.
 */
package com.lannevel.union.sdk.anythink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ADX (Liquid) loads through UnionAdLoader, against an ADX config document written for the run. */
@RunWith(RobolectricTestRunner.class)
public class UnionAdLoaderTest {
    /** Slot 1 lists two ADX ads (the first clicked when shown), slot 2 a placeholder naming gdt, slot 3 answers an error, slot 4 an own-flow ad. */
    private static final String CONFIG = ("{'data':{'as':[{'id':1,'ads':[{'extra_info':'e1','click':true},{'extra_info':'e2'}]},"
            + "{'id':2,'ads':[{'payload':'__sdk__gdt','extra_info':'x'}]},{'id':4,'ads':[{'payload':'ownflow'}]},"
            + "{'id':3,'error':{'code':40004,'msg':'no fill'}}]}}").replace('\'', '"');
    /**
     * Static, so it outlives each test instance. startAdx clears it after initialization, so the
     * assertions see only events from loading, showing and closing.
     */
    public static final List<String> events = new ArrayList<>();
    /**
     * Holds both delivered ads and error codes or messages, so a size check also counts errors.
     * JUnit creates a fresh instance for each test method, so this list starts empty every time.
     */
    private final List<Object> got = new ArrayList<>();

    /** Starts the ADX with the config above; the app's report engine records the event names. */
    public static void startAdx() throws Exception {
        File file = File.createTempFile("adx", ".json");
        file.deleteOnExit();
        // CONFIG turned its single quotes into double quotes, so the bytes written here are valid
        // JSON.
        Files.write(file.toPath(), CONFIG.getBytes("UTF-8"));
        // A one-element array, because a lambda may only capture effectively final locals; the
        // callback stores in it whether the config was read.
        final boolean[] read = new boolean[1];
        UnionAdLoader.initialize(RuntimeEnvironment.getApplication(), file.getPath(), null, "oaid", "uuid", false, "ch",
                (name, data) -> events.add(name), false, ok -> read[0] = ok);
        // Runs the pending main-looper work so the read callback and the startup events have
        // happened before read[0] is checked and events is cleared.
        ShadowLooper.idleMainLooper();
        assertTrue(read[0]);
        events.clear();
    }

    public static UnionAdSlot slot(long id) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(id);
        // The feed test still expects both ads listed under slot 1, so this count of 1 does not
        // cap how many listed ADX ads are delivered.
        slot.setAdCount(1);
        return slot;
    }

    @Before
    public void setUp() throws Exception {
        startAdx();
    }

    @Test
    public void feedLoadDeliversEveryListedAd() {
        UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
            public void onError(int code, String message) {
                got.add(code);
            }

            public void onLoad(List<UnionFeedAd> ads) {
                got.addAll(ads);
            }
        };
        UnionAdLoader.loadFeedAd(slot(1), listener, null);
        ShadowLooper.idleMainLooper();
        // Slot 1 lists two ads, e1 and e2, and both arrive in a single onLoad call.
        assertEquals(2, got.size());
        assertEquals(1, ((UnionFeedAd) got.get(0)).getAdInfo().getSlotId());
        // An own-flow ad is the ADX ad itself, as on the draw and reward paths.
        got.clear();
        UnionAdLoader.loadFeedAd(slot(4), listener, null);
        ShadowLooper.idleMainLooper();
        assertTrue(got.toString(), got.size() == 1 && got.get(0) instanceof UnionFeedAd);
    }

    @Test
    public void rewardLoadDeliversTheAdxAdThatShowsThroughToClose() {
        UnionAdLoader.loadRewardVideoAd(slot(1), "op", rewardListener(), null, "", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        UnionRewardVideoAd ad = (UnionRewardVideoAd) got.get(0);
        // Joins the slot id and the ad source into one string, for example "1 op"; the "op" passed
        // to the load comes back as the ad source.
        assertEquals("1 op", ad.getAdInfo().getSlotId() + " " + ad.getAdInfo().getAdSource());
        List<String> heard = new ArrayList<>();
        ad.setUnionRewardAdInteractionListener(NetworkRun.heard(UnionRewardVideoAd.UnionRewardAdInteractionListener.class, heard));
        ad.showRewardVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
        ShadowLooper.idleMainLooper();
        // The first ad of slot 1 has click set, so a bar click is reported between show and video
        // completion, and the reward is verified before close.
        assertEquals("[onAdShow, onAdVideoBarClick, onVideoComplete, onRewardVerify true, onAdClose]", heard.toString());
        // containsAll ignores order and any extra events; it only requires that show, click and
        // close were each reported.
        assertTrue(events.containsAll(Arrays.asList("ad_show", "ad_click", "ad_close")));
    }

    @Test
    public void placeholderPayloadGoesToTheHandler() {
        final List<String> handled = new ArrayList<>();
        // Only loadFromSdk records anything. The other methods do nothing or answer false, so a
        // call that went to them instead would leave handled empty.
        UnionAdLoader.loadRewardVideoAd(slot(2), "adx", rewardListener(), new AdFallbackHandler() {
            public void onAdLoaded(Object ad) {}
            public void start(String api) {}
            public void loadFromSdk(String sdk, String api) {
                handled.add(sdk + " " + api);
            }
            public void setBackupSdks(List<String> backupSdks, UnionRewardVideoAd ad) {}
            public boolean isExhausted() {
                return false;
            }
            public boolean handleError(int errorCode, String message) {
                return false;
            }
            public void release() {}
            public void loadNext(String api) {}
        }, "", false);
        ShadowLooper.idleMainLooper();
        // The payload __sdk__gdt of slot 2 arrives as the sdk argument, and its extra_info x
        // arrives as the api argument.
        assertEquals("[__sdk__gdt x]", handled.toString());
        // Handing the placeholder to the handler delivers neither an ad nor an error to the reward
        // listener.
        assertTrue(got.isEmpty());
    }

    @Test
    public void adxErrorReachesTheListenerWhenNoHandler() {
        UnionAdLoader.loadDrawVideoAd(slot(3), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onError(int code, String message) {
                got.add(code + " " + message);
            }

            public void onLoad(List<UnionDrawVideoAd> ads) {
                got.addAll(ads);
            }
        }, null);
        ShadowLooper.idleMainLooper();
        // With no fallback handler, the error object of slot 3 reaches onError with its code and
        // msg unchanged.
        assertEquals("[40004 no fill]", got.toString());
    }

    private UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) {
                got.add(code);
            }

            public void onLoad(UnionRewardVideoAd ad) {
                got.add(ad);
            }
        };
    }
}

/*
 * Shared fixture for the per-network tests: start() runs before each test and stop() after it, so
 * stub settings do not leak and reports holds only what the test caused. The other helpers build
 * slots on id 999, clear a helper's init flag through reflection, and make recording listeners
 * from dynamic proxies. Fallback records what a helper hands the waterfall's fallback handler.
 */
package com.lannevel.union.sdk.anythink;

import android.app.Activity;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Start-up shared by the Sigmob, Noah and AnyThink tests: UnionRun's start, then the ADX started again through
 * UnionAdLoader.initialize with this run's config (slot 998 has an average cpm of 3.7) and a report engine that
 * records "event sdk code"; the three networks' stand-ins reset (again by stop(), for the tests that follow).
 */
final class NetworkRun {
    /**
     * Filled by the report engine passed to UnionAdLoader.initialize; a missing sdk or code prints
     * as "null", as in "ad_show noah null". A CopyOnWriteArrayList lets a test iterate it while
     * further reports are added.
     */
    static final List<String> reports = new CopyOnWriteArrayList<>();
    /**
     * Set by initialize's callback with whether the config file was read; SigmobAdapterTest
     * expects true after start().
     */
    static boolean configRead;

    static void start() throws Exception {
        UnionRun.start();
        // Resets the stubs before initialize too, so settings left by a test that never reached
        // stop() cannot shape this start-up.
        stop();
        File file = File.createTempFile("adx", ".json");
        file.deleteOnExit();
        // Slot 998's avg_cpm of 3.7 is what NoahAdHelperTest sees as a loss price of 370 when a
        // notice has no winner.
        Files.write(file.toPath(), "{\"data\":{\"as\":[{\"id\":998,\"avg_cpm\":3.7}]}}".getBytes("UTF-8"));
        // Cleared first, so a true value can only come from this run's read.
        configRead = false;
        UnionAdLoader.initialize(RuntimeEnvironment.getApplication(), file.getPath(), null, "oaid", "uuid", false, "ch",
                (name, data) -> reports.add(name + " " + data.get("sdk") + " " + data.get("code")), false, ok -> configRead = ok);
        // Runs what initialize posted to the main thread, including any start-up reports, which
        // the next line then drops.
        ShadowLooper.idleMainLooper();
        reports.clear();
    }

    static void stop() {
        com.sigmob.windad.StubControl.reset();
        com.noah.api.StubControl.reset();
        com.anythink.core.api.StubControl.reset();
    }

    /**
     * In these tests wf_switch "1" leaves the ad at the slot's cpm, given as is, and "2" takes the
     * network's price.
     */
    static UnionAdSlot slot(String unitId, String wfSwitch, String cpm) {
        UnionAdSlot slot = UnionRun.slot(999);
        slot.setUnitId(unitId);
        slot.setWf_switch(wfSwitch);
        slot.setCpm(cpm);
        return slot;
    }

    /** Clears a helper's ready flag, as before its network's init. */
    static void notReady(Class<?> helper) throws Exception {
        // The flag must be a static field named exactly sdkInitialized: getDeclaredField throws
        // NoSuchFieldException otherwise, and set(null, …) throws NullPointerException for an
        // instance field.
        Field field = helper.getDeclaredField("sdkInitialized");
        field.setAccessible(true);
        field.set(null, false);
    }

    /** The app's screen, opened after start-up: the union tool's activity tracking hears of it. */
    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A listener of the given type that records the names of the calls it gets (with a boolean first argument). */
    static <T> T heard(Class<T> type, List<String> heard) {
        // Every call is answered with null, so only void or reference-returning methods may be
        // called on these listeners; a primitive return would fail on unboxing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Only a Boolean first argument is kept, giving entries like "onRewardVerify true";
            // codes, ads and views are dropped.
            heard.add(method.getName() + (args != null && args[0] instanceof Boolean ? " " + args[0] : ""));
            return null;
        }));
    }

    /** Records what a helper hands its fallback handler; handleError answers false, so the helper goes on. */
    static class Fallback implements AdFallbackHandler {
        final List<Object> loaded = new ArrayList<>();
        final List<String> calls = new ArrayList<>();
        boolean exhausted;

        public void onAdLoaded(Object ad) {
            loaded.add(ad);
        }

        public void start(String api) {
            calls.add("start " + api);
        }

        public void loadFromSdk(String sdk, String api) {
            calls.add("loadFromSdk " + sdk);
        }

        public void setBackupSdks(List<String> backupSdks, UnionRewardVideoAd ad) {
        }

        public boolean isExhausted() {
            return exhausted;
        }

        public boolean handleError(int errorCode, String message) {
            calls.add("handleError " + errorCode);
            return false;
        }

        public void release() {
        }

        public void loadNext(String api) {
            calls.add("loadNext " + api);
        }
    }
}

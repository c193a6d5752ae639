/*
 * Checks that every ad proxy forwards its calls to the matching plugin and returns the plugin's
 * price data. PluginSwitch.PROPERTY chooses between the direct path and the reflective one.
 * onBothPaths runs each scenario under both settings and compares the calls StandInPlugin
 * recorded, in order, along with whether the "create finish" log appeared. The last test gives the
 * proxies an activity whose class loader cannot find the plugin, and checks that every call then
 * does nothing, returns fixed defaults and logs once per proxy.
 */
package com.galbetec.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galbetec.PluginSwitch;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdProxiesTest {
    /**
     * The activity is built without being taken through its lifecycle.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final AdParams params = new AdParams();
    /**
     * Every listener method keeps its default, so only the handing-over of the listener shows up
     * in the records.
     */
    private final MediaListener media = new MediaListener() {};

    @After
    public void switchOff() {
        // Cleared after each test, so the next test starts without the switch left by onBothPaths
        // or by the last test.
        System.clearProperty(PluginSwitch.PROPERTY);
    }

    /** Runs job on the direct path, then on the reflective one; each time the plugin gets the calls expected. */
    private void onBothPaths(String plugin, Runnable job, String... expected) {
        // false runs the direct path first, then true runs the reflective path; the recorded calls
        // and logs are cleared before each run.
        for (boolean reflective : new boolean[] {false, true}) {
            System.setProperty(PluginSwitch.PROPERTY, String.valueOf(reflective));
            StandInPlugin.calls.clear();
            ShadowLog.clear();
            job.run();
            String[] calls = expected.clone();
            // Each expected call gets the plugin name as a prefix, so "loadAd" becomes plugin +
            // ".loadAd". The clone only provides an array of the right length.
            Arrays.setAll(calls, i -> plugin + "." + expected[i]);
            assertEquals(Arrays.asList(calls), StandInPlugin.calls);
            // The plugin's "create finish" log must appear on the reflective path and must not
            // appear on the direct one.
            assertEquals(reflective, ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(plugin + " create finish")));
        }
    }

    @Test
    public void splashLoadsPricesNotifiesAndDestroys() {
        // Set on StandInPlugin before the run, so getPrice and getPriceLevel can pass only by
        // reading these values through the proxy.
        StandInPlugin.price = 350;
        StandInPlugin.priceLevel = "A";
        onBothPaths("UnifiedVivoSplashAdPlugin", () -> {
            SplashAdProxy splash = new SplashAdProxy(activity, null, params);
            splash.loadAd();
            assertEquals(350, splash.getPrice());
            assertEquals("A", splash.getPriceLevel());
            splash.sendWinNotification(350);
            // Arguments are recorded after the method name, separated by spaces, for example
            // "sendLossNotification 400 2 1 x".
            splash.sendLossNotification(400, 2, 1, "x");
            splash.destroy();
        }, "loadAd", "sendWinNotification 350", "sendLossNotification 400 2 1 x", "destroy");
    }

    @Test
    public void proSplashActsOnlyAfterCreatePlugin() {
        onBothPaths("ProVivoSplashAdPlugin", () -> {
            // No plugin exists yet, so loadAd and destroy before createPlugin record nothing; the
            // assertion inside the job checks this on both paths.
            SplashProAdProxy splash = new SplashProAdProxy();
            splash.loadAd();
            splash.destroy();
            assertTrue(StandInPlugin.calls.isEmpty());
            splash.createPlugin(activity, null, params);
            splash.loadAd();
            splash.destroy();
        }, "loadAd", "destroy");
    }

    @Test
    public void nativeExpressLoads() {
        onBothPaths("UnifiedVivoNativeExpressAdPlugin",
                () -> new NativeExpressAdProxy(activity, params, null).loadAd(), "loadAd");
    }

    @Test
    public void rewardVideoLoadsShowsPricesNotifiesAndDestroys() {
        StandInPlugin.price = 120;
        StandInPlugin.priceLevel = "B";
        onBothPaths("UnifiedVivoRewardVideoAdPlugin", () -> {
            RewardVideoAdProxy reward = new RewardVideoAdProxy(activity, params, null);
            reward.setMediaListener(media);
            reward.loadAd();
            assertEquals(120, reward.getPrice());
            assertEquals("B", reward.getPriceLevel());
            reward.sendWinNotification(120);
            // A null reason is recorded as the text "null".
            reward.sendLossNotification(200, 3, 1, null);
            reward.showAd(activity);
            reward.destroy();
        }, "setMediaListener", "loadAd", "sendWinNotification 120", "sendLossNotification 200 3 1 null",
                "showAd", "destroy");
    }

    @Test
    public void interstitialLoadsAndShowsImageAndVideo() {
        StandInPlugin.price = 80;
        StandInPlugin.priceLevel = "C";
        onBothPaths("UnifiedVivoInterstitialAdPlugin", () -> {
            InterstitialAdProxy interstitial = new InterstitialAdProxy(activity, params, null);
            interstitial.loadAd();
            // Image and video calls are recorded in the order they were made, with
            // setMediaListener between them.
            interstitial.showAd();
            interstitial.setMediaListener(media);
            interstitial.loadVideoAd();
            interstitial.showVideoAd(activity);
            assertEquals(80, interstitial.getPrice());
            assertEquals("C", interstitial.getPriceLevel());
            interstitial.sendWinNotification(80);
            interstitial.sendLossNotification(90, 4, 2, "y");
        }, "loadAd", "showAd", "setMediaListener", "loadVideoAd", "showVideoAd", "sendWinNotification 80",
                "sendLossNotification 90 4 2 y");
    }

    @Test
    public void floatIconLoadsShowsBothWaysAndDestroys() {
        onBothPaths("UnifiedVivoFloatIconAdPlugin", () -> {
            FloatIconAdProxy icon = new FloatIconAdProxy(activity, params, null);
            icon.loadAd();
            icon.showAd(activity);
            // The overload with coordinates records them, as in "showAd 10 20".
            icon.showAd(activity, 10, 20);
            icon.destroy();
        }, "loadAd", "showAd", "showAd 10 20", "destroy");
    }

    @Test
    public void pluginThatCannotBeLoadedLeavesEveryProxyInert() {
        // Only the reflective setting is used here.
        System.setProperty(PluginSwitch.PROPERTY, "true");
        StandInPlugin.calls.clear();
        ShadowLog.clear();
        Activity noPlugin = new Activity() {
            @Override
            public ClassLoader getClassLoader() {
                // A loader with no parent cannot find the application's classes, so the plugin
                // class cannot be loaded through this activity.
                return new ClassLoader(null) {};
            }
        };
        SplashAdProxy splash = new SplashAdProxy(noPlugin, null, params);
        splash.loadAd();
        splash.sendWinNotification(1);
        splash.sendLossNotification(1, 1, 1, "");
        splash.destroy();
        // Without a plugin, the price is -1001 and the price level is "".
        assertEquals(-1001, splash.getPrice());
        assertEquals("", splash.getPriceLevel());
        SplashProAdProxy pro = new SplashProAdProxy();
        pro.createPlugin(noPlugin, null, params);
        pro.loadAd();
        pro.destroy();
        new NativeExpressAdProxy(noPlugin, params, null).loadAd();
        RewardVideoAdProxy reward = new RewardVideoAdProxy(noPlugin, params, null);
        reward.setMediaListener(media);
        reward.loadAd();
        reward.showAd(noPlugin);
        reward.sendWinNotification(1);
        reward.sendLossNotification(1, 1, 1, "");
        reward.destroy();
        assertEquals(-1001, reward.getPrice());
        assertEquals("", reward.getPriceLevel());
        InterstitialAdProxy interstitial = new InterstitialAdProxy(noPlugin, params, null);
        interstitial.loadAd();
        interstitial.showAd();
        interstitial.setMediaListener(media);
        interstitial.loadVideoAd();
        interstitial.showVideoAd(noPlugin);
        interstitial.sendWinNotification(1);
        interstitial.sendLossNotification(1, 1, 1, "");
        assertEquals(-1001, interstitial.getPrice());
        assertEquals("", interstitial.getPriceLevel());
        FloatIconAdProxy icon = new FloatIconAdProxy(noPlugin, params, null);
        icon.loadAd();
        icon.showAd(noPlugin);
        icon.showAd(noPlugin, 1, 1);
        icon.destroy();

        assertTrue(StandInPlugin.calls.isEmpty());
        // Six proxies give six NullPointerExceptions under tag "VADLog", one per proxy rather than
        // one per call, and no call reaches StandInPlugin.
        assertEquals(6, ShadowLog.getLogsForTag("VADLog").stream()
                .filter(l -> l.throwable instanceof NullPointerException).count());
    }
}

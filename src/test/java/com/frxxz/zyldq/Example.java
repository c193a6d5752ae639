/*
 * A Robolectric test that starts three activities and prints the class of what each shows. It then
 * runs four flows in a fixed order: a reward video loaded through a proxy, report engine setup
 * with one event, an ad view built from a layout folder, and a reward video through the union SDK.
 * Each flow prints its results instead of asserting them, while the report and ad view flows turn
 * exceptions into test failures.
 */
package com.frxxz.zyldq;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.g.is.AppReportEngine;
import com.g.is.ChannelHelper;
import com.g.is.ConfmeServer;
import com.g.is.ReportRun;
import com.galbetec.PluginSwitch;
import com.galbetec.plugin.RewardVideoAdProxy;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionRun;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;
import com.zk.adengine.lk_sdkwrapper.AdViewManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.cocos2dx.zyldq.bcgfbh7.Akuwzxb49Activity;
import org.cocos2dx.zyldq.bcgfbh7.Azieoi8Activity;
import org.cocos2dx.zyldq.bcgfbh7.Bhsofy24Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric: opens each screen and calls each part's front door once.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        for (Class<? extends Activity> screen : new Class[] {
                Akuwzxb49Activity.class, Azieoi8Activity.class, Bhsofy24Activity.class}) {
            // setupActivity drives the activity through create, start and resume, so its content
            // view is filled in before it is read.
            Activity activity = Robolectric.setupActivity(screen);
            ViewGroup content = activity.findViewById(android.R.id.content);
            System.out.println(screen.getSimpleName() + " shows "
                    + content.getChildAt(0).getClass().getSimpleName());
        }
        vivoRewardVideo();
        reportEvent();
        adView();
        unionRewardVideo();
    }

    /** Ad aggregation SDK: starts the ADX, the union tool, TT and GDT, loads one TT reward video and shows it. */
    private void unionRewardVideo() {
        UnionRun.start();
        UnionRewardVideoAd ad = UnionRun.rewardAd(201, "3");
        ad.showRewardVideoAd(Robolectric.setupActivity(Activity.class));
        // Runs the tasks queued on the main looper, so callbacks posted while showing have run
        // before the print.
        ShadowLooper.idleMainLooper();
        System.out.println("union reward video from " + ad.getAdInfo().getAdSource() + " at cpm " + ad.getCpm()
                + ", reports " + UnionRun.events);
    }

    /** Loads and shows a vivo reward video ad through its proxy (direct path unless -Dgalbetec.plugin=true). */
    private void vivoRewardVideo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The price is set statically before the proxy is built and loaded.
        StandInPlugin.price = 120;
        RewardVideoAdProxy ad = new RewardVideoAdProxy(activity, new AdParams(), null);
        ad.loadAd();
        ad.showAd(activity);
        System.out.println("vivo reward video (plugin " + PluginSwitch.isEnabled() + "): price " + ad.getPrice()
                + ", plugin got " + StandInPlugin.calls);
    }

    /** Device facts and event reporting: starts the engine against the local config server and sends one event. */
    private void reportEvent() {
        Application app = RuntimeEnvironment.getApplication();
        ConfmeServer server = null;
        try {
            // The local config server starts before initialization; the finally block stops it
            // even when a step fails.
            server = ReportRun.start(app);
            AppReportEngine.initialize(app, new AppReportEngine.ReportConfig().setProject("demo").setLogstore("events")
                    .setChannel(ChannelHelper.getChannel(app)).setSdkVersion("1.0").setUserInfo(new ReportRun.Profile()));
            // Waits until the engine has stored its config under report_sdk_sls_config before an
            // event is sent.
            ReportRun.await(() -> app.getSharedPreferences("d_data", 0).contains("report_sdk_sls_config"));
            AppReportEngine.getInstance().sendEvent("app_start", Collections.singletonMap("screen", "home"));
            // Reads back the lines the engine wrote to log_data.dat in the files directory.
            System.out.println("AppReportEngine logged " + Files.readAllLines(new File(app.getFilesDir(), "log_data.dat").toPath()));
        } catch (Exception e) {
            // Any exception is rethrown as an AssertionError so the test fails.
            throw new AssertionError(e);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Ad view engine: one ad folder (layout.xml) shown through AdViewManager.createView. */
    private void adView() {
        try {
            File folder = Files.createTempDirectory("ad").toFile();
            // The layout puts a Text inside a Group at 10,20, and its paras refer to @user, which
            // the config below supplies.
            Files.write(new File(folder, "layout.xml").toPath(), ("<Ad><Group x=\"10\" y=\"20\">"
                    + "<Text name=\"title\" format=\"Hello %s\" paras=\"@user\" size=\"24\" color=\"#ffffff\"/></Group></Ad>").getBytes("UTF-8"));
            Activity activity = Robolectric.setupActivity(Activity.class);
            AdViewManager manager = new AdViewManager();
            manager.setContext(activity);
            HashMap<String, String> config = new HashMap<>();
            config.put("user", "reader");
            View view = manager.createView(activity, folder.getPath(), 0, 0, true, null,
                    (action, value, param) -> System.out.println("ad action " + action), 0, config, 0);
            // Looks up the element named title. Its printed translation is the group's position
            // plus the text's own x and y, which default to 0.
            View title = manager.findView(view, "title");
            System.out.println("AdViewManager.createView gives " + view.getClass().getSimpleName()
                    + " showing " + title.getClass().getSimpleName() + " at " + title.getTranslationX() + "," + title.getTranslationY());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

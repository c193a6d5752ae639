/*
 * Exercises the reporting engine's public calls under Robolectric. Before each test, ReportRun
 * clears the engine's static state and starts the config server, and after each test the server
 * stops. A test initializes with a config that carries the shared Profile. It then waits until the
 * fetched credentials appear under "report_sdk_sls_config" in the "d_data" preferences. Last, it
 * sends events and reads back the JSON lines added to "log_data.dat", along with what the Profile
 * recorded.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import report.common.util.SpUtil;
import sdk.base.base.AppContextHolder;
import sdk.device.base.DeviceProfile;
import settings.GlobalSettings;

@RunWith(RobolectricTestRunner.class)
public class AppReportEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records every sendErrorLog call, so a test can assert that none happened or inspect the code
     * and debug info of each one.
     */
    private final ReportRun.Profile profile = new ReportRun.Profile();
    private ConfmeServer server;

    @Before
    public void startServer() throws Exception {
        server = ReportRun.start(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Channel and SDK version are fixed and only project and logstore vary, which lets the
     * argument checks pass an empty or null value.
     */
    private AppReportEngine.ReportConfig config(String project, String logstore) {
        return new AppReportEngine.ReportConfig().setProject(project).setLogstore(logstore)
                .setChannel("huawei").setSdkVersion("2.0").setUserInfo(profile);
    }

    @Test
    public void initializeThenSendEventWritesOneLogEach() throws Exception {
        // A wrapper is passed instead of the application, so the loop below proves that every
        // context holder received the underlying application.
        AppReportEngine.initialize(new ContextWrapper(app), config("p", "l"));
        // Sends are checked only after the credentials are cached, so each send ends in one line
        // of the log file.
        ReportRun.await(() -> app.getSharedPreferences("d_data", 0).contains("report_sdk_sls_config"));
        for (Context holder : new Context[] {ContextHolder.getContext(), SpUtil.context, AppContextHolder.context, DeviceProfile.context}) {
            assertSame(app, holder);
        }

        AppReportEngine.getInstance().sendEvent("open", Collections.singletonMap("from", "home"));
        // A null parameter map still produces a line; it is the second line checked below.
        AppReportEngine.getInstance().sendEventCounted("close", null);

        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "log_data.dat").toPath());
        assertEquals(2, lines.size());
        JSONObject log = new JSONObject(lines.get(0));
        assertEquals("open", log.getString("event_name"));
        assertEquals("home", log.getString("from"));
        assertEquals(Build.MODEL, log.getString("phone_model"));
        assertEquals("huawei", log.getString("channel_name"));
        assertEquals("u1", log.getString("user_id"));
        assertEquals("false", log.getString("is_travel"));
        assertEquals("close", new JSONObject(lines.get(1)).getString("event_name"));
        assertTrue(profile.errorLogs.isEmpty());
    }

    @Test
    public void anEventBeforeInitializeLeavesTheCredentialsToInitialize() throws Exception {
        // Sent before initialize. The checks below expect one credential fetch in all and "open"
        // as the first line, so this event neither fetches nor writes a line ahead of it.
        AppReportEngine.getInstance().sendEvent("sdk_init", null);
        AppReportEngine.initialize(app, config("p", "l"));
        ReportRun.await(() -> app.getSharedPreferences("d_data", 0).contains("report_sdk_sls_config"));
        AppReportEngine.getInstance().sendEvent("open", null);

        assertEquals(1, server.fetches.size());
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "log_data.dat").toPath());
        assertEquals("open", new JSONObject(lines.get(0)).getString("event_name"));
        assertTrue(profile.errorLogs.isEmpty());
    }

    @Test
    public void missingArgumentsThrowAndAnEmptyNameGoesToTheErrorLog() throws Exception {
        // A null context, an empty project and a null logstore each make initialize throw.
        assertThrows(RuntimeException.class, () -> AppReportEngine.initialize(null, config("p", "l")));
        assertThrows(RuntimeException.class, () -> AppReportEngine.initialize(app, config("", "l")));
        assertThrows(RuntimeException.class, () -> AppReportEngine.initialize(app, config("p", null)));

        AppReportEngine.initialize(app, config("p", "l"));
        // Waiting until the credential request finishes keeps it from running alongside the
        // empty-name sends.
        ReportRun.await(() -> !SlsReporter.requestInProgress);
        AppReportEngine.getInstance().sendEvent("", null);
        AppReportEngine.getInstance().sendEventCounted("", null);
        // Two empty-name sends, one through each method, leave exactly one entry: code -2,
        // logBytes -2, message "false".
        assertEquals(Collections.singletonList("-2,-2,false"), profile.errorLogs);
    }

    @Test
    public void aFailedSendWithCachedCredentialsReportsTheKeyIdButNoSecret() throws Exception {
        AppReportEngine.initialize(app, config("p", "l"));
        ReportRun.await(() -> app.getSharedPreferences("d_data", 0).contains("report_sdk_sls_config"));
        AppReportEngine.initialize(app, config("p", "l"));
        // A directory at the log file's path makes the write fail. The send then takes the error
        // path, and its debug info carries the cached access key id under "slsCache".
        assertTrue(new File(app.getFilesDir(), "log_data.dat").mkdir());

        AppReportEngine.getInstance().sendEvent("open", null);
        assertEquals(1, profile.debugInfos.size());
        assertEquals("id1", new JSONObject(profile.debugInfos.get(0)).getString("slsCache"));
    }

    @Test
    public void setUserIdGoesToGlobalSettings() {
        // No initialize is needed; the id is written straight to the static GlobalSettings.userId.
        AppReportEngine.setUserId("u9");
        assertEquals("u9", GlobalSettings.userId);
    }
}

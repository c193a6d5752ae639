/*
 * Tests how SlsReporter fetches, caches and refreshes upload credentials and reports upload
 * failures. Each test resets the reporting statics and starts the config server through ReportRun,
 * then queues server answers when needed. It initializes the engine and pumps the main looper
 * until the expected number of fetches has happened and no request is running. Last, it inspects
 * the cached credential JSON and the server's fetch and error lists.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlsReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the reporter uses to cache its credentials under
     * "report_sdk_sls_config".
     */
    private final SharedPreferences prefs = app.getSharedPreferences("d_data", 0);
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

    private void initialize() {
        AppReportEngine.initialize(app, new AppReportEngine.ReportConfig().setProject("p").setLogstore("l").setUserInfo(profile));
    }

    private String cachedKey() throws Exception {
        // Returns the cached access key id, or "" when nothing is cached, because "{}" is parsed
        // in that case.
        return new JSONObject(prefs.getString("report_sdk_sls_config", "{}")).optString("access_key_id");
    }

    @Test
    public void credentialsAreFetchedCachedReusedAndFetchedAgainWhenExpired() throws Exception {
        initialize();
        ReportRun.await(() -> prefs.contains("report_sdk_sls_config"));
        // The first fetch sends exactly this body.
        assertEquals("{\"sls_type\":\"own\",\"rq_s\":\"app\"}", server.fetches.get(0));
        assertEquals("id1", cachedKey());

        initialize();
        // With a fresh cache, initialize starts no request at all.
        assertFalse(SlsReporter.requestInProgress);

        long now = System.currentTimeMillis() / 1000;
        // Moving current_time 7200 s (two hours) before now makes the cached credentials count as
        // expired. commit writes synchronously, so the next initialize reads the change.
        prefs.edit().putString("report_sdk_sls_config", new JSONObject(prefs.getString("report_sdk_sls_config", ""))
                .put("current_time", now - 7200).toString()).commit();
        initialize();
        // The request flag is already set when initialize returns, before the looper has run.
        assertTrue(SlsReporter.requestInProgress);
        ReportRun.await(() -> server.fetches.size() == 2 && !SlsReporter.requestInProgress);
        // The second fetch's credentials replace those of the first.
        assertEquals("id2", cachedKey());
    }

    @Test
    public void badAnswerRetriesAtOnceAndFailureAfterItsBackoff() throws Exception {
        // As the test's name says, the first answer is rejected and retried at once, and the
        // second one fails, so two fetches leave nothing cached.
        server.answers.addAll(Arrays.asList(0, 500, 1));
        initialize();
        ReportRun.await(() -> server.fetches.size() == 2 && !SlsReporter.requestInProgress);
        assertFalse(prefs.contains("report_sdk_sls_config"));

        // Moves the main looper clock 4 s ahead so the backoff delay passes. The third fetch,
        // answered with 1, then caches credentials.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ReportRun.await(() -> prefs.contains("report_sdk_sls_config"));
        assertEquals(3, server.fetches.size());
    }

    @Test
    public void unauthorizedUploadsRefreshOncePerMinuteAndTheTenthIsReported() throws Exception {
        server.answers.add(500);
        initialize();
        ReportRun.await(() -> server.fetches.size() == 1 && !SlsReporter.requestInProgress);
        // Nine refused uploads: the checks after this expect one credential refresh and still no
        // error sent to the server.
        for (int i = 0; i < 9; i++) {
            AppReportEngine.getInstance().sendEvent("e" + i, null);
        }
        ReportRun.await(() -> server.fetches.size() == 2 && !SlsReporter.requestInProgress);
        assertTrue(server.errors.isEmpty());

        // After the tenth and eleventh sends, the server holds exactly one error and there is no
        // further fetch. The Profile has one entry per send, and the eleventh entry (index 10) has
        // code 1.
        AppReportEngine.getInstance().sendEvent("e9", null);
        AppReportEngine.getInstance().sendEvent("e10", null);
        ReportRun.await(() -> server.errors.size() == 1);
        JSONObject error = new JSONObject(server.errors.get(0));
        assertEquals("LOG_PRODUCER_SEND_UNAUTHORIZED", error.getString("resultCode"));
        assertEquals(2, server.fetches.size());
        assertEquals(11, profile.errorLogs.size());
        assertTrue(profile.errorLogs.get(10).startsWith("1,"));

        File file = new File(app.getFilesDir(), "log_data.dat");
        // Replacing the log file with a directory makes the next write fail locally. That gives
        // code 3 in the Profile and no new server error.
        assertTrue(file.delete() && file.mkdir());
        AppReportEngine.getInstance().sendEvent("e11", null);
        assertTrue(profile.errorLogs.get(11).startsWith("3,"));
        assertEquals(1, server.errors.size());
    }
}

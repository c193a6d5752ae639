/*
 * Provides the set-up every reporting test calls first, a wait helper that pumps the main looper,
 * and a Profile that records what the engine reports back. start has to run before each test so
 * that static state left by an earlier test cannot carry into the next one.
 */
package com.g.is;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/**
 * Start-up shared by the reporting runs: the reporting classes' state reset as in a fresh process (no engine, no
 * AES key, no request made), then the config server's stand-in (stubs/com/g/is/ConfmeServer) started.
 */
public final class ReportRun {

    public static ConfmeServer start(Context context) throws IOException {
        // Static fields are set by name through reflection, so if one of these fields is renamed,
        // this throws and every test fails during set-up.
        ReflectionHelpers.setStaticField(AppReportEngine.class, "instance", null);
        ReflectionHelpers.setStaticField(AesUtils.class, "key", null);
        // Flags are set back to false, counters to 0 and times to 0L.
        for (String flag : new String[] {"refreshing", "requestDone", "requestInProgress", "errorReported"}) {
            ReflectionHelpers.setStaticField(SlsReporter.class, flag, false);
        }
        for (String count : new String[] {"retryAttempts", "errorCount"}) {
            ReflectionHelpers.setStaticField(SlsReporter.class, count, 0);
        }
        for (String time : new String[] {"tokenExpireTime", "serverTimeOffset", "lastCheckTime"}) {
            ReflectionHelpers.setStaticField(SlsReporter.class, time, 0L);
        }
        return ConfmeServer.start(context);
    }

    /** Runs the main looper's due work until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of a 10 ms sleep plus a main-looper idle, about 5 s in total.
        // The sleep lets background threads progress, and the idle runs what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the last round, so one met during the final
        // idle still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 5 s");
        }
    }

    /** A host's user profile that records its error logs as "code,logBytes,message", and their debug info. */
    public static class Profile implements UserProfile, UserProfile.Extra {
        /**
         * Both lists grow by one entry per sendErrorLog call, so index i in each describes the
         * same call.
         */
        public final List<String> errorLogs = new ArrayList<>();
        public final List<String> debugInfos = new ArrayList<>();

        public String getOaid() { return "oaid1"; }
        public String getSmId() { return "sm1"; }
        /**
         * The same object serves as both the profile and its Extra, so the getters below answer
         * for both.
         */
        public Extra getExtra() { return this; }
        public void sendErrorLog(int code, int logBytes, String errorMessage, String debugInfo) {
            errorLogs.add(code + "," + logBytes + "," + errorMessage);
            debugInfos.add(debugInfo);
        }
        /**
         * Fixed answers that the engine tests look for in each log line, such as user id "u1".
         */
        public String getUserId() { return "u1"; }
        public String getGender() { return "f"; }
        public String getCreateTime() { return "2024-01-01"; }
        public String getYid() { return "y1"; }
        public boolean getIsTravel() { return false; }
        public String getAge() { return "30"; }
    }
}

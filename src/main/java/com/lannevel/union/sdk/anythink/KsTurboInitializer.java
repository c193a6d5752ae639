/*
 * Sets up the Kuaishou Turbo agent once per process. init checks the ids, builds a TurboConfig,
 * starts TurboAgent, and then reports a core event and writes a log line. Any exception is caught
 * and reported as an init result for source "ksmea" rather than reaching the caller.
 */
package com.lannevel.union.sdk.anythink;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.HashMap;

/**
 * 快手Turbo SDK初始化器
 */
public class KsTurboInitializer {

    /**
     * Set only after TurboAgent.init returns, so a call that throws leaves it false and a later
     * call tries again.
     */
    private static boolean initialized = false;

    public static void init(Context context, String ksAdAppId, String appName, boolean isDebug, String channel) {
        try {
            // A null or empty app id or app name returns silently, with no report and no log.
            if (TextUtils.isEmpty(ksAdAppId) || TextUtils.isEmpty(appName)) {
                return;
            }

            if (initialized) {
                return;
            }

            TurboConfig config = TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(ksAdAppId)
                    .setAppName(appName)
                    .setAppChannel(channel)
                    .setEnableDebug(isDebug)
                    .setOAIDProxy(new OAIDProxy() {
                        @Override
                        public String getOAID() {
                            // Read from GlobalConfig each time the agent asks for the OAID, not
                            // once when the config is built.
                            return GlobalConfig.getOAID();
                        }
                    })
                    .build();

            TurboAgent.init(config);
            initialized = true;
            HashMap<String, String> extra = new HashMap<>();
            extra.put("source", "ksmea");
            ReportHandler.onCoreEvent("ks_sdk_init", extra);
            BLogger.d("UAD_LOG", "initKsTurbo SDK initialized successfully");

        } catch (Exception e) {
            // A null exception message is reported as an empty string.
            AdEventReporter.reportInitResult("ksmea", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "initKsTurbo error: %s", e.getMessage());
            e.printStackTrace();
        }
    }
}

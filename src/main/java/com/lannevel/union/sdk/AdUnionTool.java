/*
 * Holds the aggregation SDK's settings for the whole process. init builds one instance from a
 * context, the per-network app id map and an install listener, publishes it and starts activity
 * tracking. Other code then reads the instance through getAdTool.
 */
package com.lannevel.union.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合SDK入口：保存应用上下文、各广告网络的 appId 和安装回调。
 */
public class AdUnionTool {
    /**
     * Volatile so that threads calling the unsynchronized getAdTool see the instance published by
     * the synchronized init.
     */
    private static volatile AdUnionTool adTool;

    private final Context context;
    private final Map<String, String> appIds = new HashMap<>();
    private final InstallCallbackListener installListener;

    private AdUnionTool(Context context, Map<String, String> appIds, InstallCallbackListener installListener) {
        // Keeps the longer-lived application context when there is one, and otherwise the context
        // that was passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appIds != null) {
            this.appIds.putAll(appIds);
        }
        this.installListener = installListener;
    }

    /**
     * appIds maps a network key ("tt", "gdt", "ks", "ssp", ...) to the app id that network was given.
     * Tracking of the current activity starts here.
     */
    public static synchronized AdUnionTool init(Context context, Map<String, String> appIds, InstallCallbackListener installListener) {
        // Each call builds a new instance and replaces the published one; code already holding the
        // old instance keeps it.
        adTool = new AdUnionTool(context, appIds, installListener);
        UnionActivityUtils.getInstance();
        return adTool;
    }

    /**
     * Null until init has run.
     */
    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId(String networkKey) {
        return appIds.get(networkKey);
    }

    public InstallCallbackListener getInstallListener() {
        return installListener;
    }
}

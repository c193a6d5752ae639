// Stand-in for Baidu's SDK config com.baidu.mobads.sdk.api.BDAdConfig: keeps its settings; init answers through the
// init listener.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    /** The config last initialized. */
    public static BDAdConfig current;
    public final String appName, appsid;
    public final Map<String, String> extras;
    public final BDDialogParams dialogParams;
    public final boolean debug;
    private final BDAdInitListener initListener;

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private BDAdConfig(Builder b) {
        appName = b.appName;
        appsid = b.appsid;
        extras = b.extras;
        dialogParams = b.dialogParams;
        debug = b.debug;
        initListener = b.initListener;
    }

    public void init() {
        current = this;
        if (initListener == null) {
            return;
        }
        if (appsid == null || appsid.isEmpty() || StubControl.errorMsg != null) {
            initListener.fail();
        } else {
            initListener.success();
        }
    }

    public static class Builder {
        private String appName, appsid;
        private final Map<String, String> extras = new HashMap<>();
        private BDDialogParams dialogParams;
        private boolean debug;
        private BDAdInitListener initListener;

        public Builder setAppName(String name) {
            appName = name;
            return this;
        }

        public Builder setAppsid(String id) {
            appsid = id;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            dialogParams = params;
            return this;
        }

        public Builder setDebug(boolean on) {
            debug = on;
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}

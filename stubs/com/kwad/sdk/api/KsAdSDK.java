/* Stand-in for the Kuaishou ad SDK entry point com.kwad.sdk.api.KsAdSDK. */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    static Context context;
    private static SdkConfig config;
    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig config) {
        KsAdSDK.context = context;
        KsAdSDK.config = config;
        loadManager = new KsLoadManager();
    }

    /** Answers the config's start callback on the main looper. */
    public static void start() {
        final KsInitCallback callback = config == null ? null : config.startCallback;
        if (callback != null) {
            StubControl.answer(callback::onFail, callback::onSuccess);
        }
    }

    /** Null until init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}

// Stand-in for Sigmob's SDK entry com.sigmob.windad.WindAds: keeps the options; init and start answer through their
// listeners.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds SHARED = new WindAds();
    public boolean sensorStatus;
    public WindAdOptions options;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public void setSensorStatus(boolean on) {
        sensorStatus = on;
    }

    public void init(Context context, WindAdOptions options, OnInitializationListener listener) {
        if (StubControl.errorMsg != null) {
            listener.onInitializationFail(StubControl.errorMsg);
            return;
        }
        this.options = options;
        listener.onInitializationSuccess();
    }

    public void start(OnStartListener listener) {
        if (options == null) {
            listener.onStartFail("not initialized");
        } else {
            listener.onStartSuccess();
        }
    }
}

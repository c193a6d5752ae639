/* Stand-in for the CSJ (Pangle) ad SDK's TTAdManager: makes ad loaders, keeps download listeners and handled events. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    /** Registered download-event listeners and the events handed back, for a run to read or fire. */
    public final List<TTAdInteractionListener> listeners = new ArrayList<>();
    public final List<Bundle> handledEvents = new ArrayList<>();

    TTAdManager() {
    }

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity != null ? activity : TTAdSdk.context);
    }

    public void register(TTAdInteractionListener listener) {
        listeners.add(listener);
    }

    public void handleEvent(Bundle bundle) {
        handledEvents.add(bundle);
    }
}

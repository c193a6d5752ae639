/*
 * Tracks the latest activity, and separately the latest one outside the listed ad packages,
 * through the application's activity lifecycle callbacks. getInstance both returns the single
 * instance and registers it, so nothing is tracked until it is called after AdUnionTool has a
 * context. Both references are weak and are cleared when their activity is destroyed.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lannevel.union.sdk.AdUnionTool;

import java.lang.ref.WeakReference;

/**
 * 跟踪当前前台 Activity：在聚合 SDK 的应用上注册生命周期回调。
 */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    /**
     * Class-name prefixes that keep a page out of currentNotAd.
     */
    private static final String[] AD_PACKAGES = {"com.qq.e.", "com.bytedance.", "com.baidu.mobads.", "com.kwad.",
            "com.sigmob.", "com.anythink.", "com.noah.", "com.ptg.", "com.vivo.", "com.lannevel."};
    private static UnionActivityUtils instance;
    private static Application registered;
    private WeakReference<Activity> current = new WeakReference<>(null);
    private WeakReference<Activity> currentNotAd = new WeakReference<>(null);

    /** Registers the callbacks on the union SDK's application once it is known (after AdUnionTool.init). */
    public static synchronized UnionActivityUtils getInstance() {
        if (instance == null) {
            instance = new UnionActivityUtils();
        }
        AdUnionTool tool = AdUnionTool.getAdTool();
        Context context = tool == null ? null : tool.getContext();
        // The registered field stops a second registration on the same application; before
        // AdUnionTool has an Application context nothing registers, and a later call will.
        if (context instanceof Application && context != registered) {
            registered = (Application) context;
            registered.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    /** The current activity that is not an ad network's (or this SDK's) own page. */
    public Activity getCurrentNotAdActivity() {
        return currentNotAd.get();
    }

    private void setCurrent(Activity activity) {
        current = new WeakReference<>(activity);
        // Example: a host page and then a page from a listed package resume in turn; current ends
        // on the second while currentNotAd keeps the host page.
        String name = activity.getClass().getName();
        for (String prefix : AD_PACKAGES) {
            if (name.startsWith(prefix)) return;
        }
        currentNotAd = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held; returning to an earlier page
        // sets it again on resume.
        if (current.get() == activity) current.clear();
        if (currentNotAd.get() == activity) currentNotAd.clear();
    }
}

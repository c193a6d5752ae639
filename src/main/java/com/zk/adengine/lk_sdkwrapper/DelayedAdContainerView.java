/*
 * Defers resume and pause until prepare has created the wrapper, which is null before then. Only
 * the last request counts: resume then pause before prepare leaves it paused afterwards. prepare
 * applies that request right after the base prepare and clears it.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.app.Activity;
import android.content.Context;

import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * A container whose prepare runs later on the main looper. A resume or pause asked for before
 * then is applied once it is prepared.
 */
public class DelayedAdContainerView extends AdContainerView {
    /**
     * null when nothing is pending, true for resume, false for pause.
     */
    private Boolean pendingResume;

    public DelayedAdContainerView(Activity activity, Context context, int current, String cachePath, HashMap<ZkViewSDK.KEY, Object> params,
                                  int retryTimes, Map config, ZkViewSDK.ActionCallBack callBack) {
        super(activity, context, current, cachePath, params, retryTimes, config, callBack);
    }

    @Override
    public void prepare(int x, int y) {
        super.prepare(x, y);
        if (pendingResume != null) {
            if (pendingResume) {
                super.resume();
            } else {
                super.pause();
            }
            pendingResume = null;
        }
    }

    @Override
    public void resume() {
        if (adViewWrapper == null) {
            pendingResume = true;
        } else {
            super.resume();
        }
    }

    @Override
    public void pause() {
        if (adViewWrapper == null) {
            pendingResume = false;
        } else {
            super.pause();
        }
    }
}

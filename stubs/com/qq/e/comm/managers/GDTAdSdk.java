// Stand-in for GDT's SDK entry com.qq.e.comm.managers.GDTAdSdk: keeps the app id, start answers through the listener.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.StubControl;

public class GDTAdSdk {
    public static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (appId == null) {
            listener.onStartFailed(new IllegalStateException("initWithoutStart not called"));
        } else if (StubControl.errorMsg != null) {
            listener.onStartFailed(new Exception(StubControl.errorMsg));
        } else {
            listener.onStartSuccess();
        }
    }
}

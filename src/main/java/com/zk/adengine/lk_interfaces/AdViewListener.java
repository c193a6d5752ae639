package com.zk.adengine.lk_interfaces;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/**
 * Callbacks from a view created through the engine back to its caller.
 */
public interface AdViewListener {
    void sendEvent(String tag, int type, int arg1, int arg2, Map data);

    void sendSimpleEvent(String tag, int type, int arg1, Map data);

    void sendDelayedEvent(String tag, int type, int arg1, int arg2, Map data);

    void reportEvent(String tag, int type, int arg1, int arg2, Map data);

    void sendTextEvent(String tag, int type, String param);

    void onViewEvent(View view, Map data);

    void showText(String param);

    void onResume();

    void onStop();

    /**
     * The x and y are passed as int coordinates.
     */
    void onTouchRelease(MotionEvent event, int x, int y);

    void onTouchMove(MotionEvent event, int x, int y);

    void onFlingEvent(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);
}

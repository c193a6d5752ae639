/*
 * Listener for one created view, passed through the facade's createView to the engine. It receives
 * events and logs, view actions, text, reset and first-start notices, and touch and fling input.
 */
package com.zk.adengine.lk_interfaces;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface AdViewListener {
    void sendEvent(String tag, int type, int arg1, int arg2, Map data);

    void sendLog(String tag, int type, int arg1, Map data);

    void sendEventAt(String tag, int type, int arg1, int arg2, Map data);

    void sendEventWithTarget(String tag, int type, int arg1, int arg2, Map data);

    void sendNamedEvent(String tag, int type, String param);

    void onViewAction(View view, Map data);

    void onText(String param);

    void onReset();

    void onFirstStart();

    /**
     * The pointer count and the engine's view count are passed on from the engine.
     */
    void onTouchDown(MotionEvent event, int touchCount, int viewCount);

    void onTouchMove(MotionEvent event, int touchCount, int viewCount);

    void onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);
}

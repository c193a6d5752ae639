/*
 * Callbacks that the embedding app supplies to the engine. They cover loading images and creating
 * bitmaps returned as ImageSource, loading and playing sounds, sending several forms of events,
 * starting activities and sensors, and vibrating. They also cover showing a dialog and receiving
 * lifecycle, fling and touch notifications.
 */
package com.zk.adengine.lk_interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface AdHost {
    void sendTrackedEvent(String tag, int type, int arg1, int arg2, Map data);

    ImageSource loadImage(String path, float scale, int index);

    ImageSource createBitmap(int width, int height, Bitmap.Config config);

    void playSound(String path, float volume, boolean loop, boolean keepOld);

    void sendSimpleEvent(String tag, int type, int arg1, Map data);

    void sendDelayedEvent(String tag, int type, int arg1, int arg2, Map data);

    void sendNamedEvent(String tag, int type, String param);

    void startActivity(Intent intent);

    void onReset();

    void loadSound(String path);

    void startSensor(String type, String[] keys);

    void reportEvent(String tag, int info, int arg1, int arg2, Map stats);

    void vibrate(long millis);

    void onViewEvent(View view, Map data);

    void showDialog(String title, String[] titles,
                    String message, String[] messages,
                    String buttonText1, String buttonText2,
                    String[] buttonUrl1, String[] buttonUrl2);

    void onClose();

    void onResume();

    void onStop();

    void onFlingEvent(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    /**
     * The three touch callbacks share one signature: the event plus a touch count and a view
     * count.
     */
    void onTouchDown(MotionEvent event, int touchCount, int viewCount);

    void onTouchMove(MotionEvent event, int touchCount, int viewCount);

    void onTouchRelease(MotionEvent event, int touchCount, int viewCount);
}

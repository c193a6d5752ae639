/*
 * Drives a fling on the main thread, ticking every 16 ms through a Handler and reporting a value
 * to the listener on each tick. Phase one follows y = v0·t + a·t²/2 and reports distance minus y
 * while that stays positive. After overshoot, a damped phase walks segment by segment along the
 * key points. Ticking stops after the last point, and then onFinish is called.
 */
package com.zk.adengine.lk_sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class FlingAnimator {
    public interface Listener {
        void onProgress(float remaining);
        void onFinish();
    }

    private static float[] ZERO_RANGE = new float[]{0.0f, 0.0f};
    private float travelled;
    private int segment;
    private float[] keyPoints;

    private float velocity;
    private float damping;
    private float decelStep;
    private Handler handler;

    public void fling(final float initialVelocity, final float acceleration, final float distance, final Listener listener, float[] points) {
        if (points != null) {
            this.keyPoints = points.clone();
        }
        // Passing null points reuses the previous fling's key points. Only a first call falls back
        // to {0, 0}, which finishes on the first overshoot tick.
        if (this.keyPoints == null) {
            this.keyPoints = ZERO_RANGE;
        }
        segment = 1;
        travelled = 0;
        velocity = 0;
        damping = 0.036f;
        decelStep = 0.0006f;
        long startTime = SystemClock.uptimeMillis();
        // A fling still ticking is cancelled; the new one takes over the shared state.
        if (handler != null) {
            handler.removeMessages(0);
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                long now = SystemClock.uptimeMillis();
                long elapsedMs = (now - startTime);
                float elapsedS = elapsedMs / 1000.0f;
                // y = v0 * t + a * t * t / 2
                float y = initialVelocity * elapsedS + acceleration * elapsedS * elapsedS / 2.0f;
                float fraction = (distance - y) / distance;
                // velocity drops by damping each tick, and damping shrinks by 0.0006 per tick down
                // to 0.01. So its magnitude is the path covered since overshoot: 0.036, then
                // 0.0714, then 0.1062.
                if (fraction < 0) {
                    velocity -= damping;
                    damping -= decelStep;
                    if (damping < 0.01f) {
                        damping = 0.01f;
                    }
                    fraction = velocity;
                }
                if (fraction > 0) {
                    sendEmptyMessageDelayed(0, 16);
                } else {
                    // The position is the segment's start plus, if ascending, or minus, if
                    // descending, that path less the finished segments' lengths, clamped at the
                    // segment end. With points {0, 0.1} it reports 0.036, 0.0714, then 0.1 of
                    // distance and stops.
                    if (keyPoints[segment] >= keyPoints[segment - 1]) {
                        fraction = keyPoints[segment - 1] - fraction - travelled;
                        if (fraction >= keyPoints[segment]) {
                            fraction = keyPoints[segment];
                            travelled += Math.abs(keyPoints[segment] - keyPoints[segment - 1]);
                            ++segment;
                        }
                        if (segment < keyPoints.length) {
                            sendEmptyMessageDelayed(0, 16);
                        }
                    } else {
                        fraction = keyPoints[segment - 1] + fraction + travelled;
                        if (fraction <= keyPoints[segment]) {
                            fraction = keyPoints[segment];
                            travelled += Math.abs(keyPoints[segment] - keyPoints[segment - 1]);
                            ++segment;
                        }
                        if (segment < keyPoints.length) {
                            sendEmptyMessageDelayed(0, 16);
                        }
                    }
                }
                listener.onProgress(distance * fraction);
                if (!hasMessages(0)) {
                    listener.onFinish();
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 16);
    }
}

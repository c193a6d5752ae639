/*
 * Test helpers for the ad engine. make() writes layout.xml with the given body wrapped in an Ad
 * root, and png() writes solid or half-filled images beside it. touch() and tap() send synthetic
 * MotionEvents to a view. Events is an AdViewListener that records the tags of named events,
 * counts onFirstStart calls, and ignores all other callbacks.
 */
package com.zk.adengine;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.zk.adengine.lk_interfaces.AdViewListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/**
 * Ad folders for the tests (layout.xml and small PNG images in a temp dir), an AdViewListener
 * that records named events, and touches.
 */
public final class AdFolder {
    /**
     * Writes layout (the body of the Ad root) into dir/sub/layout.xml; returns dir.
     */
    public static File make(File dir, String sub, String layout) throws Exception {
        // sub may be empty, and then layout.xml goes directly into dir.
        File folder = new File(dir, sub);
        // The mkdirs result is ignored; if the folder is missing, Files.write throws instead.
        folder.mkdirs();
        Files.write(new File(folder, "layout.xml").toPath(),
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Ad>" + layout + "</Ad>").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    public static File make(String layout) throws Exception {
        // A new temporary directory on each call, so layouts never share files.
        return make(Files.createTempDirectory("ad").toFile(), "", layout);
    }

    /**
     * A w x h PNG filled with color, left half only when half is set.
     */
    public static void png(File dir, String name, int w, int h, int color, boolean half) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // With half set, only columns 0 to w/2 - 1 are painted; for example, w 10 paints 5
        // columns, and the rest keep the new bitmap's initial pixels.
        for (int x = 0; x < (half ? w / 2 : w); x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, color);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void touch(View view, int action, float x, float y, long time) {
        // Down time and event time are both set to time, with no modifier keys.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch, so a view must not keep a reference to it.
        event.recycle();
    }

    /**
     * Taps at (x, y) at time ms.
     */
    public static void tap(View view, float x, float y, long time) {
        touch(view, MotionEvent.ACTION_DOWN, x, y, time);
        // The up event comes 50 ms after the down, at the same point.
        touch(view, MotionEvent.ACTION_UP, x, y, time + 50);
    }

    public static class Events implements AdViewListener {
        /**
         * Tags in the order sendNamedEvent received them; type and param are dropped.
         */
        public final ArrayList<String> named = new ArrayList<>();
        public int firstStarts;

        @Override public void sendNamedEvent(String tag, int type, String param) { named.add(tag); }
        @Override public void onFirstStart() { firstStarts++; }
        @Override public void sendEvent(String tag, int type, int arg1, int arg2, Map data) { }
        @Override public void sendLog(String tag, int type, int arg1, Map data) { }
        @Override public void sendEventAt(String tag, int type, int arg1, int arg2, Map data) { }
        @Override public void sendEventWithTarget(String tag, int type, int arg1, int arg2, Map data) { }
        @Override public void onViewAction(View view, Map data) { }
        @Override public void onText(String param) { }
        @Override public void onReset() { }
        @Override public void onTouchDown(MotionEvent event, int touchCount, int viewCount) { }
        @Override public void onTouchMove(MotionEvent event, int touchCount, int viewCount) { }
        @Override public void onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) { }
    }
}

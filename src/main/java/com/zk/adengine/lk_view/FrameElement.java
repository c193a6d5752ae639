/*
 * Loads a numbered series of frame images from one src at parse time and draws the frame picked by
 * the engine's running time. Each draw schedules the next redraw for when the following frame is
 * due, so the animation keeps running while the view is drawn.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_sdk.EngineUtil;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@code <Frame src="f.png" count="3" interval="100" x y>} shows f_0.png to f_2.png in turn, one
 * every interval ms of the engine's running time.
 */
public class FrameElement extends BaseElement {
    private ArrayList<ImageSource> frames = new ArrayList<>();
    private long interval;

    public FrameElement(EngineUtil engineUtil) {
        super(engineUtil);
    }

    public boolean parse(XmlPullParser parser, String tag) {
        try {
            parseAttributes(parser);
            String src = parser.getAttributeValue(null, "src");
            String count = parser.getAttributeValue(null, "count");
            String interval = parser.getAttributeValue(null, "interval");
            // interval defaults to 100 when the attribute is absent.
            this.interval = interval != null ? Long.parseLong(interval) : 100L;
            int dot = src.lastIndexOf('.');
            for (int i = 0; i < (count != null ? Integer.parseInt(count) : 1); i++) {
                // The index goes before the extension: "f.png" with count 3 gives f_0.png, f_1.png
                // and f_2.png. count defaults to 1.
                frames.add(engineUtil.loadImage(src.substring(0, dot) + "_" + i + src.substring(dot), this, 3));
            }
            // Without w and h, the first frame's size is used for all frames.
            if (destRect.isEmpty()) {
                setSize(frames.get(0).getWidth(), frames.get(0).getHeight());
            }
            return skipTo(parser, tag);
        } catch (Throwable t) {
            // Any failure, such as a non-numeric count or interval, is printed and parse returns
            // false.
            t.printStackTrace();
        }
        return false;
    }

    /**
     * The frame shown at the engine's current running time.
     */
    private int getFrame() {
        // Example: time 250, interval 100 and 3 frames give 2 % 3, so frame 2 is shown; at time
        // 350 it wraps to frame 0.
        return (int) ((engineUtil.time / interval) % frames.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b = frames.get(getFrame()).getBitmap();
        // A frame whose bitmap isn't ready is skipped, but the redraw is still scheduled.
        if (b != null) {
            canvas.drawBitmap(b, null, destRect, null);
        }
        // Drawn again when the next frame is due.
        postInvalidateDelayed(interval - engineUtil.time % interval);
    }
}

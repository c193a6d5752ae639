/*
 * Parses key frames from XML and replays them over time: parse collects frames, tick advances a
 * clock and applies interpolated values, and restart, pause and resume control that clock.
 * Subclasses supply the frame tag, how one frame's values are read and where they go.
 */
package com.zk.adengine.lk_animation;

import com.zk.adengine.lk_view.GroupView;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Key-frame animation of a group: child tags carry values and a time in ms; values between key
 * frames are interpolated linearly. It repeats unless loop="0". The engine ticks it while running.
 */
public abstract class Animation {
    protected GroupView target;
    /**
     * Each frame is its time followed by its values, kept in document order and not sorted.
     */
    private ArrayList<float[]> frames = new ArrayList<>();
    private boolean loop;
    private long elapsed;
    private boolean paused;

    public Animation(GroupView target) {
        this.target = target;
    }

    /**
     * The tag of the key frames, e.g. "Position".
     */
    protected abstract String frameTag();

    /**
     * The values of one key frame.
     */
    protected abstract float[] readFrame(XmlPullParser parser);

    /**
     * Applies interpolated values to the group.
     */
    protected abstract void apply(float[] values);

    /**
     * Reads key frames up to this tag's own end tag; false when there are none.
     */
    public boolean parse(XmlPullParser parser) {
        try {
            String tag = parser.getName();
            loop = !"0".equals(parser.getAttributeValue(null, "loop"));
            // Frame tags count at any depth until the end tag of this name; a missing time
            // attribute throws, which is caught and makes the whole parse false.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    return !frames.isEmpty();
                }
                if (event == XmlPullParser.START_TAG && parser.getName().equals(frameTag())) {
                    float[] values = readFrame(parser);
                    float[] frame = new float[values.length + 1];
                    frame[0] = Float.parseFloat(parser.getAttributeValue(null, "time"));
                    System.arraycopy(values, 0, frame, 1, values.length);
                    frames.add(frame);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    protected float number(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? Float.parseFloat(value) : 0.0f;
    }

    /**
     * Requires parse to have returned true, as valuesAt reads the last frame; paused ticks neither
     * advance the clock nor apply values.
     */
    public void tick(long dt) {
        if (!paused) {
            elapsed += dt;
            apply(valuesAt(elapsed));
        }
    }

    private float[] valuesAt(long t) {
        float[] last = frames.get(frames.size() - 1);
        float total = last[0];
        // Loop length is the last frame's time cut to whole ms; with frames at 0 (a=0) and 1000
        // (a=255), t=1500 gives 500 when looping, 1000 otherwise.
        float at = loop && total > 0 ? t % (long) total : Math.min(t, total);
        float[] from = frames.get(0);
        for (float[] to : frames) {
            if (to[0] >= at) {
                // At 500 this gives f=0.5 and a=127.5; before the first frame, or between frames
                // with equal times, f is 1 and the later frame's values are used.
                float f = to[0] > from[0] ? (at - from[0]) / (to[0] - from[0]) : 1.0f;
                float[] values = new float[to.length - 1];
                for (int i = 0; i < values.length; i++) {
                    values[i] = from[i + 1] + (to[i + 1] - from[i + 1]) * f;
                }
                return values;
            }
            from = to;
        }
        return new float[0];
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Plays from the start.
     */
    public void restart() {
        elapsed = 0;
        paused = false;
        // Applies the first values at once instead of waiting for the next tick.
        apply(valuesAt(0));
    }
}

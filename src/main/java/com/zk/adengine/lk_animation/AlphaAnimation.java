/*
 * Key-frame animation of a group's extra alpha; each frame carries one value from attribute a, 0
 * when missing, applied through setExtraAlpha.
 */
package com.zk.adengine.lk_animation;

import com.zk.adengine.lk_view.GroupView;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@code <AlphaAnimation><Alpha a="255" time="0"/>...</AlphaAnimation>} fades the group (0-255).
 */
public class AlphaAnimation extends Animation {
    public AlphaAnimation(GroupView target) {
        super(target);
    }

    @Override
    protected String frameTag() {
        return "Alpha";
    }

    @Override
    protected float[] readFrame(XmlPullParser parser) {
        return new float[]{number(parser, "a")};
    }

    @Override
    protected void apply(float[] values) {
        // Receives the interpolated value, e.g. 127.5 halfway between 0 and 255.
        target.setExtraAlpha(values[0]);
    }
}

/*
 * Key-frame animation of a group's location; each frame carries x and y, 0 when missing.
 */
package com.zk.adengine.lk_animation;

import com.zk.adengine.lk_view.GroupView;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@code <PositionAnimation><Position x="0" y="0" time="0"/>...</PositionAnimation>} moves the group.
 */
public class PositionAnimation extends Animation {
    public PositionAnimation(GroupView target) {
        super(target);
    }

    @Override
    protected String frameTag() {
        return "Position";
    }

    @Override
    protected float[] readFrame(XmlPullParser parser) {
        // Coordinates are scaled while parsing, so frames hold scaled values and apply passes them
        // on unchanged.
        float scale = target.getEngineUtil().scale;
        return new float[]{number(parser, "x") * scale, number(parser, "y") * scale};
    }

    @Override
    protected void apply(float[] values) {
        target.setLocation(values[0], values[1]);
    }
}

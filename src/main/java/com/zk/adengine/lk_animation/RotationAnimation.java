/*
 * Key-frame animation of a group's extra rotation, one value from attribute angle (0 when
 * missing), applied through setExtraRotation.
 */
package com.zk.adengine.lk_animation;

import com.zk.adengine.lk_view.GroupView;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@code <RotationAnimation><Rotation angle="0" time="0"/>...</RotationAnimation>} turns the group.
 */
public class RotationAnimation extends Animation {
    public RotationAnimation(GroupView target) {
        super(target);
    }

    @Override
    protected String frameTag() {
        return "Rotation";
    }

    @Override
    protected float[] readFrame(XmlPullParser parser) {
        return new float[]{number(parser, "angle")};
    }

    @Override
    protected void apply(float[] values) {
        // Called on every unpaused tick with the interpolated angle.
        target.setExtraRotation(values[0]);
    }
}

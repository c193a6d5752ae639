/*
 * Turns a drag into movement of a handle along an UnlockSlidePath. parse reads the handle box as
 * scaled expressions plus the path, states and triggers, then probes the path's clamped ends to
 * find the start and the end offset. EngineUtil feeds it onDown, moveTo and onUp; slide pushes the
 * finger's travel through the path and applies the resulting offset to both states and to the hit
 * box in contains. Released short of the end, a FlingAnimator winds the travel back to zero; a new
 * down halts that by setting dragging.
 */
package com.zk.adengine.lk_unlock;

import android.graphics.RectF;

import com.zk.adengine.lk_command.Trigger;
import com.zk.adengine.lk_command.TriggerList;
import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.FlingAnimator;
import com.zk.adengine.lk_sdk.interfaces.AdEventHandler;
import com.zk.adengine.lk_sdk.interfaces.CloseableAdView;
import com.zk.adengine.lk_view.GroupView;

import org.xmlpull.v1.XmlPullParser;

/**
 * Unlock slider: {@code <Slider name x y w h>} is the handle's touch area at the start of its
 * track {@code <Path x y><Position x y/>...</Path>}. The {@code <Normal>} and {@code <Pressed>}
 * states move with the handle. Released at the track's end it fires its
 * {@code <Trigger action="unlock">}; released earlier it slides back to the start.
 */
public class Slider implements CloseableAdView, AdEventHandler {
    private EngineUtil engine;
    private String name;
    /**
     * The handle box in scaled pixels relative to the parent group; they have no listener and are
     * only read through evaluate.
     */
    private Expression xExpr, yExpr, widthExpr, heightExpr;
    private UnlockSlidePath path;
    private UnlockLayoutParser normalState;
    private UnlockLayoutParser pressedState;
    private TriggerList triggers;
    private GroupView parent;
    private FlingAnimator flinger = new FlingAnimator();
    private boolean disabled;
    /**
     * True from down to up; the fling callbacks act only while it is false, so a new touch takes
     * over a returning handle.
     */
    private boolean dragging;
    /**
     * moveX and moveY are the finger's travel since down, which the fling scales down to zero.
     */
    private float downX, downY, moveX, moveY;
    /**
     * The path point at zero travel, and the far end as an offset from it.
     */
    private float startX, startY, endX, endY;
    /**
     * The handle's current position relative to the start.
     */
    private float offsetX, offsetY;

    public Slider(EngineUtil engine) {
        this.engine = engine;
        this.triggers = new TriggerList(engine);
    }

    public boolean parse(XmlPullParser parser, String tag) {
        try {
            name = parser.getAttributeValue(null, "name");
            xExpr = new Expression(engine, null, parser.getAttributeValue(null, "x"), 0.0f, null, true);
            yExpr = new Expression(engine, null, parser.getAttributeValue(null, "y"), 0.0f, null, true);
            widthExpr = new Expression(engine, null, parser.getAttributeValue(null, "w"), 0.0f, null, true);
            heightExpr = new Expression(engine, null, parser.getAttributeValue(null, "h"), 0.0f, null, true);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    if (path == null) {
                        return false;
                    }
                    // Zero travel is taken as the start point.
                    path.update(0.0f, 0.0f, false);
                    startX = path.getX();
                    startY = path.getY();
                    // The far end is whichever clamped end differs from the start.
                    path.update(Float.MAX_VALUE / 4, Float.MAX_VALUE / 4, false);
                    // If a huge positive travel stays at the start, the track runs the other way,
                    // so a huge negative travel is tried.
                    if (path.getX() == startX && path.getY() == startY) {
                        path.update(-Float.MAX_VALUE / 4, -Float.MAX_VALUE / 4, false);
                    }
                    endX = path.getX() - startX;
                    endY = path.getY() - startY;
                    // Shows the normal state at the start before any touch.
                    release();
                    return true;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String child = parser.getName();
                if (child.equals("Path")) {
                    path = new UnlockSlidePath(engine);
                    if (!path.parsePath(parser, "Path")) {
                        return false;
                    }
                } else if (child.equals("Normal")) {
                    normalState = new UnlockLayoutParser(engine);
                    normalState.setCurrentGroup(parent);
                    if (!normalState.parse(parser, "Normal")) {
                        // A state that fails to parse is dropped and the slider works without it.
                        normalState = null;
                    }
                } else if (child.equals("Pressed")) {
                    pressedState = new UnlockLayoutParser(engine);
                    pressedState.setCurrentGroup(parent);
                    if (!pressedState.parse(parser, "Pressed")) {
                        pressedState = null;
                    }
                } else if (child.equals("Trigger")) {
                    Trigger trigger = new Trigger(engine);
                    if (trigger.parse(parser, "Trigger")) {
                        triggers.triggers.add(trigger);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Moves the handle and its states by the finger's travel, kept on the track.
     */
    private void slide(float dx, float dy) {
        path.update(dx, dy, false);
        offsetX = path.getX() - startX;
        offsetY = path.getY() - startY;
        if (normalState != null) {
            normalState.setOffset(offsetX, offsetY);
        }
        if (pressedState != null) {
            pressedState.setOffset(offsetX, offsetY);
        }
    }

    private void release() {
        // Zero travel returns the handle and both states to the start.
        slide(0.0f, 0.0f);
        if (pressedState != null) {
            pressedState.hide(true);
        }
        if (normalState != null) {
            normalState.show();
        }
    }

    @Override
    public void onDown(float x, float y) {
        dragging = true;
        downX = x;
        downY = y;
        moveX = 0.0f;
        moveY = 0.0f;
        if (normalState != null) {
            normalState.hide(true);
        }
        if (pressedState != null) {
            pressedState.show();
        }
    }

    @Override
    public void moveTo(float x, float y) {
        if (dragging) {
            moveX = x - downX;
            moveY = y - downY;
            slide(moveX, moveY);
        }
    }

    /**
     * At the end (within one pixel) the unlock triggers fire and the handle returns to the start;
     * elsewhere it slides back, faster the further it is.
     */
    @Override
    public void onUp(float x, float y) {
        if (!dragging) {
            return;
        }
        dragging = false;
        // With endX 400 and endY 0, an offset of 399.5 counts as the end and 398 does not.
        if (Math.abs(offsetX - endX) <= 1.0f && Math.abs(offsetY - endY) <= 1.0f) {
            triggers.fireTriggers("unlock");
            release();
            return;
        }
        final float fromX = offsetX;
        final float fromY = offsetY;
        // The straight-line distance from the start, used to scale the return.
        final float distance = (float) Math.hypot(fromX, fromY);
        if (distance == 0.0f) {
            release();
            return;
        }
        final float mx = moveX;
        final float my = moveY;
        flinger.fling(0.0f, 4000.0f * engine.scale, distance, new FlingAnimator.Listener() {
            @Override
            public void onProgress(float left) {
                if (!dragging) {
                    // mx * left / distance scales the release travel, so left equal to distance
                    // keeps the handle where it was released and left 0 puts it at the start.
                    slide(mx * left / distance, my * left / distance);
                }
            }

            @Override
            public void onFinish() {
                if (!dragging) {
                    release();
                }
            }
        }, null);
    }

    @Override
    public boolean contains(float x, float y) {
        // The box follows the handle's offset and the parent's position, e.g. x 100, offsetX 50
        // and parent x 20 give left 170.
        float left = xExpr.evaluate() + offsetX + (parent != null ? parent.getX() : 0.0f);
        float top = yExpr.evaluate() + offsetY + (parent != null ? parent.getY() : 0.0f);
        return new RectF(left, top, left + widthExpr.evaluate(), top + heightExpr.evaluate()).contains(x, y);
    }

    /**
     * True while disabled, or while the group is not fully visible, as for a button.
     */
    @Override
    public boolean isDisabled() {
        // Any visibility other than exactly 1.0, such as 0.99 during a fade, disables it.
        return disabled || (parent != null && parent.getEffectiveVisibility() != 1.0f);
    }

    /**
     * The group the slider and its states follow; called before parse.
     */
    public void setParent(GroupView parent) {
        this.parent = parent;
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void resizeTo(float width, float height) {
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * "true" enables the slider, "false" disables it.
     */
    @Override
    public void onSwitchCommand(String command) {
        // Other commands are ignored.
        if (command.equals("true")) {
            disabled = false;
        } else if (command.equals("false")) {
            disabled = true;
        }
    }

    @Override
    public void onCommand(String command) {
    }

    @Override
    public void onAnimationCommand(String command) {
    }
}

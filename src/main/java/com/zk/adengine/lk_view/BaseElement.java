/*
 * A view whose placement, size, alpha, rotation and visibility are all derived in update.
 * parseAttributes builds one expression per attribute, and their change callbacks (setProperty,
 * propertyChanged) rerun update. setParentGroup links the element into its group and into the
 * engine's flat container view, after which update also folds in the group's values. Animations
 * and states push extra values through the AdViewItem setters, each of which also reruns update.
 */
package com.zk.adengine.lk_view;

import android.graphics.RectF;
import android.view.View;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.interfaces.AdEventHandler;
import com.zk.adengine.lk_sdk.interfaces.AdViewItem;

import org.xmlpull.v1.XmlPullParser;

/**
 * A drawn element. Its view is placed by translation at its group's position plus its own x and
 * y, sized by w and h, and takes alpha, rotation and visibility from its own attributes combined
 * with its group's.
 */
public class BaseElement extends View implements AdViewItem, AdEventHandler, Expression.ExpressionListener {
    protected EngineUtil engineUtil;
    protected String name;
    protected GroupView parentGroup;
    protected Expression xExpr, yExpr, widthExpr, heightExpr, rotationExpr, pivotXExpr, pivotYExpr;
    protected Expression alphaExpr, visibilityExpr;
    /**
     * Drawing bounds anchored at the origin: subclasses draw into it and onMeasure sizes the view
     * from it. An empty rect means no size has been set yet.
     */
    protected RectF destRect = new RectF();
    /**
     * A factor in the visibility product; setActive(0) hides the element whatever its visibility
     * expression says.
     */
    private float active = 1.0f;
    /**
     * Extra alpha from animations, used as a factor divided by 255, so the default 255 leaves the
     * alpha unchanged.
     */
    private float extraAlpha = 255.0f;
    /**
     * Added to the expression's rotation and to the group's rotations in update.
     */
    private float extraRotation, extraRotationX, extraRotationY;
    /**
     * Offsets from setLocation, added on top of the group's position and the element's own x and
     * y.
     */
    private float offsetX, offsetY;

    public BaseElement(EngineUtil engineUtil) {
        super(engineUtil.context);
        this.engineUtil = engineUtil;
    }

    /**
     * Reads name, x, y, w|width, h|height, rotation|angle, pivotX, pivotY, alpha (0-255) and
     * visibility.
     */
    public void parseAttributes(XmlPullParser parser) {
        this.name = parser.getAttributeValue(null, "name");
        this.xExpr = new Expression(engineUtil, "x", parser.getAttributeValue(null, "x"), 0.0f, this, true);
        this.yExpr = new Expression(engineUtil, "y", parser.getAttributeValue(null, "y"), 0.0f, this, true);
        this.widthExpr = new Expression(engineUtil, "width", attribute(parser, "w", "width"), 0.0f, this, true);
        this.heightExpr = new Expression(engineUtil, "height", attribute(parser, "h", "height"), 0.0f, this, true);
        this.rotationExpr = new Expression(engineUtil, "rotation", attribute(parser, "rotation", "angle"), 0.0f, this, false);
        this.pivotXExpr = new Expression(engineUtil, "pivotX", parser.getAttributeValue(null, "pivotX"), 0.0f, this, true);
        this.pivotYExpr = new Expression(engineUtil, "pivotY", parser.getAttributeValue(null, "pivotY"), 0.0f, this, true);
        this.alphaExpr = new Expression(engineUtil, "alpha", parser.getAttributeValue(null, "alpha"), 255.0f, this, false);
        this.visibilityExpr = new Expression(engineUtil, "visibility", parser.getAttributeValue(null, "visibility"), 1.0f, this, false);
        // Runs once all nine expressions exist, applying the first placement; the group is still
        // null at this point.
        update();
    }

    /**
     * The first name wins, so w and h are used over width and height when both are present.
     */
    private static String attribute(XmlPullParser parser, String name, String other) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : parser.getAttributeValue(null, other);
    }

    /**
     * Reads on to the end tag named tag; true when it is reached.
     */
    protected boolean skipTo(XmlPullParser parser, String tag) throws Exception {
        // Returns false only if the document ends first; end tags with other names, such as those
        // of nested children, are passed over.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the group and the engine's view tree.
     */
    public void setParentGroup(GroupView group) {
        this.parentGroup = group;
        group.addChild(this);
        // The view joins the flat container, not the group; the group only contributes position,
        // alpha, rotation and visibility through update.
        engineUtil.elements.addChild(this);
        // Rerun now because placement depends on the group, which was null when parseAttributes
        // ran update.
        update();
    }

    /**
     * Recomputes placement, size, alpha, rotation and visibility from the expressions, the group
     * and the extra values set by animations and states.
     */
    protected void update() {
        // The expressions report their first values while parseAttributes builds them; the
        // visibility is built last.
        if (visibilityExpr == null) {
            return;
        }
        GroupView g = parentGroup;
        // Example: a group at (10, 20), x of 5 and no offset give a translation of (15, 20).
        setTranslationX((g != null ? g.getX() : 0.0f) + xExpr.evaluate() + offsetX);
        setTranslationY((g != null ? g.getY() : 0.0f) + yExpr.evaluate() + offsetY);
        float w = widthExpr.evaluate();
        float h = heightExpr.evaluate();
        // A zero or negative w or h keeps the current size, which image and text subclasses set
        // from their content.
        if (w > 0.0f && h > 0.0f) {
            setSize(w, h);
        }
        // extraAlpha and the group's alpha enter as factors divided by 255. With alpha 128, extra
        // 255 and a group alpha of 255 the result is 128, and setAlpha then gets about 0.5.
        float alpha = alphaExpr.evaluate() * extraAlpha / 255.0f * (g != null ? g.getAlpha() / 255.0f : 1.0f);
        // Clamped to 0-1 so products outside the 0-255 range never reach setAlpha.
        setAlpha(Math.max(0.0f, Math.min(1.0f, alpha / 255.0f)));
        setPivotX(pivotXExpr.evaluate());
        setPivotY(pivotYExpr.evaluate());
        // The rotations add up: rotation 30, extra 15 and a group rotation of 10 give 55 degrees.
        setRotation(rotationExpr.evaluate() + extraRotation + (g != null ? g.getRotation() : 0.0f));
        setRotationX(extraRotationX + (g != null ? g.getRotationX() : 0.0f));
        setRotationY(extraRotationY + (g != null ? g.getRotationY() : 0.0f));
        // Any zero factor hides the element. INVISIBLE keeps the view measured and laid out.
        float visible = visibilityExpr.evaluate() * active * (g != null ? g.getEffectiveVisibility() : 1.0f);
        setVisibility(visible != 0.0f ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounds up, so a 10.2-pixel-wide rect gets 11 pixels.
        setMeasuredDimension((int) Math.ceil(destRect.width()), (int) Math.ceil(destRect.height()));
    }

    @Override
    public void setSize(float width, float height) {
        // Layout is requested only when the size really changes; invalidate always runs so that
        // new content is redrawn.
        if (destRect.width() != width || destRect.height() != height) {
            destRect.set(0.0f, 0.0f, width, height);
            requestLayout();
        }
        invalidate();
    }

    @Override
    public void setProperty(String property, float value) {
        // Any reported property, whichever it is, reruns the whole update.
        update();
    }

    @Override
    public void propertyChanged(String property) {
        update();
    }

    @Override
    public EngineUtil getEngineUtil() {
        return engineUtil;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * "true", "false" and "toggle" set the visibility.
     */
    @Override
    public void onSwitchCommand(String command) {
        // Commands other than these three are ignored.
        if (command.equals("true") || command.equals("false")) {
            visibilityExpr.setValue(command.equals("true") ? 1.0f : 0.0f);
        } else if (command.equals("toggle")) {
            // toggle reads the current value, so any non-zero value such as 0.5 counts as shown
            // and becomes 0.
            visibilityExpr.setValue(visibilityExpr.evaluate() != 0.0f ? 0.0f : 1.0f);
        }
    }

    @Override
    public void onCommand(String command) {
    }

    @Override
    public void onAnimationCommand(String command) {
    }

    @Override
    public void setActive(float active) {
        this.active = active;
        update();
    }

    @Override
    public void setExtraAlpha(float alpha) {
        this.extraAlpha = alpha;
        update();
    }

    @Override
    public void setExtraRotation(float rotation) {
        this.extraRotation = rotation;
        update();
    }

    @Override
    public void setExtraRotationX(float rotation) {
        this.extraRotationX = rotation;
        update();
    }

    @Override
    public void setExtraRotationY(float rotation) {
        this.extraRotationY = rotation;
        update();
    }

    @Override
    public void setVisibility(float visibility) {
        // This float overload writes the visibility expression; it is distinct from
        // View.setVisibility(int), which update uses.
        visibilityExpr.setValue(visibility);
    }

    @Override
    public void setLocation(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
        update();
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        // Scale goes straight to the view and is not part of update, so the group's values are
        // never combined with it.
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void restart() {
    }
}

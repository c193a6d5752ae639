/*
 * Builds one node of a view tree from XML and gives the elements inside it combined position,
 * alpha, rotation and visibility. parse reads the node's attributes into expressions. It then
 * hands each nested start tag to the handler registered under that tag name in elementParsers, so
 * child elements, nested groups, sliders, buttons and animations are created as the same parser
 * advances. Each getter combines this group's own value with its parent's, recursively up the
 * chain. Changes flow the other way: setters and setProperty store the new value and call
 * propertyChanged on every child so they re-read the combined values.
 */
package com.zk.adengine.lk_view;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

import com.zk.adengine.lk_animation.Animation;
import com.zk.adengine.lk_animation.AlphaAnimation;
import com.zk.adengine.lk_animation.PositionAnimation;
import com.zk.adengine.lk_animation.RotationAnimation;
import com.zk.adengine.lk_command.ClickRegion;
import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.interfaces.AdEventHandler;
import com.zk.adengine.lk_sdk.interfaces.AdViewItem;
import com.zk.adengine.lk_sdk.interfaces.Converter;
import com.zk.adengine.lk_unlock.Slider;

public class GroupView implements Expression.ExpressionListener, AdEventHandler, AdViewItem {
    protected ArrayList<AdViewItem> children;
    /**
     * Click regions whose bounds are recomputed whenever this group moves; only addCommand adds to
     * this list.
     */
    private ArrayList<ClickRegion> commands;
    protected HashMap<String, Converter<XmlPullParser, Void>> elementParsers;
    protected EngineUtil engineUtil;
    /**
     * Extra alpha on the 0 to 255 scale; the default of 255 leaves the expression's alpha
     * unchanged in getAlpha.
     */
    private float extraAlpha;
    private float extraRotation;
    private float extraRotationX;
    private float extraRotationY;
    /**
     * Images held back by a layered group instead of being attached (see parseImage); getImages
     * returns this list.
     */
    protected ArrayList<ImageElement> images;
    protected String name;
    private GroupView parent;
    private ArrayList<Slider> sliders;
    protected Object tag;
    private ArrayList<Animation> animations;
    protected Expression xExpr = null;
    protected Expression yExpr = null;
    protected Expression widthExpr = null;
    protected Expression heightExpr = null;
    protected Expression alphaExpr = null;
    private Expression rotationExpr = null;
    private Expression rotationXExpr = null;
    private Expression rotationYExpr = null;
    private Expression layeredExpr = null;
    protected Expression visibilityExpr = null;
    /**
     * Multiplier in getEffectiveVisibility, evaluated once in parse from the active attribute
     * (default 1) and later replaced by setActive.
     */
    private float active;
    /**
     * Set by setSize and added to getX and getY, so it moves the group rather than sizing it.
     */
    private float shiftX = 0.0f;
    private float shiftY = 0.0f;
    /**
     * Set by setLocation and added to getX and getY on top of shiftX and shiftY.
     */
    private float offsetX = 0.0f;
    protected float offsetY = 0.0f;
    protected Expression clipExpr = null;

    public GroupView(EngineUtil engineUtil) {
        this.engineUtil = engineUtil;
        this.children = new ArrayList<>();
        this.extraAlpha = 255.0f;
        this.animations = new ArrayList<>();
        this.sliders = new ArrayList<>();
        this.commands = new ArrayList<>();
        this.images = new ArrayList<>();
        // Runs before any parse, because parse looks up each nested tag in the map filled here.
        registerParsers();
    }

    @Override
    public void onSwitchCommand(String command) {
        // Only true, false and toggle change visibility, and visibilityExpr exists only after
        // parse. Toggle sets 0 when the current value is exactly 1 and sets 1 otherwise, so a
        // value of 0.5 toggles to 1.
        if (command.equals("true") || command.equals("toggle") || command.equals("false")) {
            if (!command.equals("toggle") || this.visibilityExpr.evaluate() != 1.0f) {
                this.visibilityExpr.setValue(command.equals("false") ? 0.0f : 1.0f);
            } else {
                this.visibilityExpr.setValue(0.0f);
            }
        }
    }

    @Override
    public EngineUtil getEngineUtil() {
        return this.engineUtil;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * The 0 value is not used. Passing "visibility" makes setProperty recompute getEffectiveVisibility,
     * which now includes the new active factor.
     */
    @Override
    public void setActive(float value) {
        this.active = value;
        setProperty("visibility", 0.0f);
    }

    @Override
    public void setExtraAlpha(float alpha) {
        // Children are told that alpha changed so they re-read getAlpha, which multiplies this
        // factor in.
        this.extraAlpha = alpha;
        Iterator<AdViewItem> it = this.children.iterator();
        while (it.hasNext()) {
            AdViewItem item = it.next();
            item.propertyChanged("alpha");
        }
    }

    @Override
    public void setExtraRotation(float rotation) {
        // The rotation setters all follow one pattern: store the extra angle that the matching
        // getter adds, then notify each child of that property.
        this.extraRotation = rotation;
        Iterator<AdViewItem> it = this.children.iterator();
        while (it.hasNext()) {
            AdViewItem item = it.next();
            item.propertyChanged("rotation");
        }
    }

    @Override
    public void setExtraRotationX(float rotationX) {
        this.extraRotationX = rotationX;
        Iterator<AdViewItem> it = this.children.iterator();
        while (it.hasNext()) {
            AdViewItem item = it.next();
            item.propertyChanged("rotationX");
        }
    }

    @Override
    public void setExtraRotationY(float rotationY) {
        this.extraRotationY = rotationY;
        Iterator<AdViewItem> it = this.children.iterator();
        while (it.hasNext()) {
            AdViewItem item = it.next();
            item.propertyChanged("rotationY");
        }
    }

    @Override
    public void setVisibility(float visibility) {
        this.visibilityExpr.setValue(visibility);
    }

    @Override
    public void setScale(float sx, float sy) {
    }

    @Override
    public void setSize(float width, float height) {
        // Width and height are not used as a size here: they become shiftX and shiftY, which getX
        // and getY add to the position.
        this.shiftX = width;
        this.shiftY = height;
        // Children re-read x and y, and click regions recompute their bounds from the new
        // position.
        Iterator<AdViewItem> it = this.children.iterator();
        while (it.hasNext()) {
            AdViewItem child = it.next();
            child.propertyChanged("x");
            child.propertyChanged("y");
        }
        Iterator<ClickRegion> it2 = this.commands.iterator();
        while (it2.hasNext()) {
            ClickRegion cmd = it2.next();
            cmd.updateBounds();
        }
    }

    @Override
    public void setLocation(float x, float y) {
        // Stored apart from shiftX and shiftY, so offsets from setLocation and setSize add up
        // instead of replacing each other.
        this.offsetX = x;
        this.offsetY = y;
        Iterator<AdViewItem> it = this.children.iterator();
        while (it.hasNext()) {
            AdViewItem child = it.next();
            child.propertyChanged("x");
            child.propertyChanged("y");
        }
        Iterator<ClickRegion> it2 = this.commands.iterator();
        while (it2.hasNext()) {
            ClickRegion cmd = it2.next();
            cmd.updateBounds();
        }
    }

    @Override
    public void pause() {
        // Reaches only animations parsed directly in this group; nested groups keep their own
        // lists.
        Iterator<Animation> it = this.animations.iterator();
        while (it.hasNext()) {
            Animation animation = it.next();
            animation.pause();
        }
    }

    @Override
    public void resume() {
        Iterator<Animation> it = this.animations.iterator();
        while (it.hasNext()) {
            Animation animation = it.next();
            animation.resume();
        }
    }

    @Override
    public void restart() {
        Iterator<Animation> it = this.animations.iterator();
        while (it.hasNext()) {
            Animation animation = it.next();
            animation.restart();
        }
    }

    public void setParent(GroupView group) {
        this.parent = group;
        // Registers this group as a child of the new parent, so the parent must not be null.
        // parseGroup calls this only after a successful parse.
        this.parent.addChild(this);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void addChild(AdViewItem item) {
        this.children.add(item);
    }

    public ArrayList<AdViewItem> getChildren() {
        // Returns the field itself, so changes made by callers affect which children get notified.
        return this.children;
    }

    public void addCommand(ClickRegion command) {
        this.commands.add(command);
    }

    protected void registerParsers() {
        // Maps each nested tag name to its handler; parse skips tags that are not in the map.
        this.elementParsers = new HashMap<>();
        this.elementParsers.put("Image", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parseImage(parser);
                return null;
            }
        });
        this.elementParsers.put("Frame", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parseFrame(parser);
                return null;
            }
        });
        this.elementParsers.put("Text", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parseText(parser);
                return null;
            }
        });
        this.elementParsers.put("ImageNumber", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parseImageNumber(parser);
                return null;
            }
        });
        this.elementParsers.put("Slider", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parseSlider(parser);
                return null;
            }
        });
        this.elementParsers.put("Button", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parseButton(parser);
                return null;
            }
        });
        this.elementParsers.put("Group", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parseGroup(parser);
                return null;
            }
        });
        this.elementParsers.put("PositionAnimation", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parsePositionAnimation(parser);
                return null;
            }
        });
        this.elementParsers.put("AlphaAnimation", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parseAlphaAnimation(parser);
                return null;
            }
        });
        this.elementParsers.put("RotationAnimation", new Converter<XmlPullParser, Void>() {
            @Override
            public Void convert(XmlPullParser parser) {
                GroupView.this.parseRotationAnimation(parser);
                return null;
            }
        });
    }

    private void addImage(ImageElement image) {
        this.images.add(image);
    }

    private void parseText(XmlPullParser parser) {
        TextElement text = new TextElement(this.engineUtil);
        // A child is set up only when its own parse succeeds. It inherits this group's tag and is
        // registered with the engine by name when it has one.
        if (text.parse(parser, "Text")) {
            text.setTag(this.tag);
            text.setParentGroup(this);
            if (text.getName() != null) {
                this.engineUtil.namedElements.put(text.getName(), text);
            }
        }
    }

    private void parseImageNumber(XmlPullParser parser) {
        ImageNumberElement imageNumber = new ImageNumberElement(this.engineUtil);
        if (imageNumber.parse(parser, "ImageNumber")) {
            imageNumber.setTag(this.tag);
            imageNumber.setParentGroup(this);
            if (imageNumber.getName() != null) {
                this.engineUtil.namedElements.put(imageNumber.getName(), imageNumber);
            }
        }
    }

    private void parseFrame(XmlPullParser parser) {
        FrameElement frame = new FrameElement(this.engineUtil);
        if (frame.parse(parser, "Frame")) {
            frame.setTag(this.tag);
            frame.setParentGroup(this);
            if (frame.getName() != null) {
                this.engineUtil.namedElements.put(frame.getName(), frame);
            }
        }
    }

    private void parseImage(XmlPullParser parser) {
        ImageElement image = new ImageElement(this.engineUtil);
        if (image.parse(parser, "Image")) {
            // Layered groups collect plain images instead of attaching them individually
            if (this.layeredExpr.evaluate() != 1.0f || !TextUtils.isEmpty(image.getXfermode())) {
                // An image with an xfermode is attached even inside a layered group. For example,
                // layered=1 with no xfermode goes to images, while layered=1 with an xfermode set
                // is attached.
                attachImage(image);
            } else {
                // Collected images get no tag, parent or name registration at this point.
                addImage(image);
            }
        }
    }

    private void attachImage(ImageElement image) {
        image.setTag(this.tag);
        image.setParentGroup(this);
        if (image.getName() != null) {
            this.engineUtil.namedElements.put(image.getName(), image);
        }
    }

    /**
     * Each animation is kept in the engine and in this group, so pause, resume and restart here
     * reach it.
     */
    private void parsePositionAnimation(XmlPullParser parser) {
        PositionAnimation anim = new PositionAnimation(this);
        if (anim.parse(parser)) {
            this.engineUtil.addAnimation(anim);
            this.animations.add(anim);
        }
    }

    private void parseGroup(XmlPullParser parser) {
        GroupView group = new GroupView(this.engineUtil);
        // The tag is set before parse so that elements created inside the nested group during its
        // parse inherit it.
        group.setTag(this.tag);
        if (group.parse(parser, "Group")) {
            // Attached to this group only once its closing tag has been reached; a failed parse
            // leaves it unattached.
            group.setParent(this);
            if (group.getName() != null) {
                this.engineUtil.namedElements.put(group.getName(), group);
            }
        }
    }

    private void parseAlphaAnimation(XmlPullParser parser) {
        AlphaAnimation anim = new AlphaAnimation(this);
        if (anim.parse(parser)) {
            this.engineUtil.addAnimation(anim);
            this.animations.add(anim);
        }
    }

    private void parseRotationAnimation(XmlPullParser parser) {
        RotationAnimation anim = new RotationAnimation(this);
        if (anim.parse(parser)) {
            this.engineUtil.addAnimation(anim);
            this.animations.add(anim);
        }
    }

    private void parseSlider(XmlPullParser parser) {
        Slider slider = new Slider(this.engineUtil);
        // Unlike groups, the slider gets its parent before parsing.
        slider.setParent(this);
        if (slider.parse(parser, "Slider")) {
            // Kept in the engine's element list, in the name map and in this group's sliders,
            // which setProperty switches when visibility changes.
            this.engineUtil.elements.add(slider);
            if (slider.getName() != null) {
                this.engineUtil.namedElements.put(slider.getName(), slider);
            }
            this.sliders.add(slider);
        }
    }

    private void parseButton(XmlPullParser parser) {
        ClickRegion command = new ClickRegion(this.engineUtil);
        command.setParent(this);
        if (command.parse(parser, "Button")) {
            // The button goes to the engine's element list; commands is filled only through
            // addCommand.
            this.engineUtil.elements.add(command);
            if (command.getName() != null) {
                this.engineUtil.namedElements.put(command.getName(), command);
            }
        }
    }

    public boolean parse(XmlPullParser parser, String tag) {
        try {
            // Attributes are read first, while the parser still sits on this group's start tag.
            this.name = parser.getAttributeValue(null, "name");
            this.xExpr = new Expression(this.engineUtil, "x", parser.getAttributeValue(null, "x"), 0.0f, null, true);
            this.yExpr = new Expression(this.engineUtil, "y", parser.getAttributeValue(null, "y"), 0.0f, null, true);
            // w wins over width, h over height and rotation over angle when both are given. Any
            // missing value falls back to the default passed to Expression: 0, except 255 for
            // alpha and 1 for active and visibility.
            String xml_w = parser.getAttributeValue(null, "w");
            if (xml_w == null) {
                xml_w = parser.getAttributeValue(null, "width");
            }
            this.widthExpr = new Expression(this.engineUtil, "width", xml_w, 0.0f, null, true);
            String xml_h = parser.getAttributeValue(null, "h");
            if (xml_h == null) {
                xml_h = parser.getAttributeValue(null, "height");
            }
            this.heightExpr = new Expression(this.engineUtil, "height", xml_h, 0.0f, null, true);
            this.alphaExpr = new Expression(this.engineUtil, "alpha", parser.getAttributeValue(null, "alpha"), 255.0f, null, false);
            String xml_rotation = parser.getAttributeValue(null, "rotation");
            if (xml_rotation == null) {
                xml_rotation = parser.getAttributeValue(null, "angle");
            }
            this.rotationExpr = new Expression(this.engineUtil, "rotation", xml_rotation, 0.0f, null, false);
            this.rotationXExpr = new Expression(this.engineUtil, "rotationX", parser.getAttributeValue(null, "rotationX"), 0.0f, null, false);
            this.rotationYExpr = new Expression(this.engineUtil, "rotationY", parser.getAttributeValue(null, "rotationY"), 0.0f, null, false);
            // active is evaluated once and stored as a number, not kept as an expression like the
            // others.
            this.active = new Expression(this.engineUtil, "active", parser.getAttributeValue(null, "active"), 1.0f, null, false).evaluate();
            this.visibilityExpr = new Expression(this.engineUtil, "visibility", parser.getAttributeValue(null, "visibility"), 1.0f, null, false);
            // layered must exist before the loop, because parseImage reads it while nested Image
            // tags are handled.
            this.layeredExpr = new Expression(this.engineUtil, "layered", parser.getAttributeValue(null, "layered"), 0.0f, null, false);
            this.clipExpr = new Expression(this.engineUtil, "clip", parser.getAttributeValue(null, "clip"), 0.0f, null, false);
            // Every nested start tag met before the matching end tag is dispatched, including tags
            // inside an unrecognised element, whose children are therefore handled by this group.
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.END_DOCUMENT:
                        // Running out of input before the closing tag counts as failure.
                        return false;
                    case XmlPullParser.START_TAG:
                        Converter<XmlPullParser, Void> parserMethod = this.elementParsers.get(parser.getName());
                        if (parserMethod != null) {
                            parserMethod.convert(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only an end tag named like tag ends this group; a nested group consumes
                        // its own end tag in its own parse.
                        if (parser.getName().equals(tag)) {
                            // Binding waits until the whole subtree has been read and every
                            // expression exists.
                            bindExpressions();
                            return true;
                        }
                        break;
                }
            }
        } catch (Throwable e) {
            // Any exception or error while reading ends the parse with false and leaves the
            // expressions created so far unbound.
            e.printStackTrace();
            return false;
        }
    }

    public void bindExpressions() {
        // Registers this group as listener on each expression; active, layered and clip are not
        // bound here.
        this.xExpr.bind(this);
        this.yExpr.bind(this);
        this.widthExpr.bind(this);
        this.heightExpr.bind(this);
        this.alphaExpr.bind(this);
        this.rotationExpr.bind(this);
        this.rotationXExpr.bind(this);
        this.rotationYExpr.bind(this);
        this.visibilityExpr.bind(this);
    }

    public float getX() {
        float parentX = 0.0f;
        if (this.parent != null) {
            parentX = this.parent.getX();
        }
        float localX = this.xExpr.evaluate();
        // Parent positions are added recursively. A group at x=5 inside a root at x=10, after
        // setLocation(2, 0), reports 10 + 5 + 0 + 2 = 17.
        return parentX + localX + this.shiftX + this.offsetX;
    }

    public float getY() {
        float parentY = 0.0f;
        if (this.parent != null) {
            parentY = this.parent.getY();
        }
        float localY = this.yExpr.evaluate();
        return parentY + localY + this.shiftY + this.offsetY;
    }

    public float getWidth() {
        // Width and height come from the expressions alone; setSize does not change them.
        return this.widthExpr.evaluate();
    }

    public float getHeight() {
        return this.heightExpr.evaluate();
    }

    public boolean isClipEnabled() {
        // Clipping needs the clip value to be exactly 1; any other value, such as 2, disables it.
        return this.clipExpr != null && this.clipExpr.evaluate() == 1.0f;
    }

    public float getAlpha() {
        float parentAlpha = 1.0f;
        if (this.parent != null) {
            // The parent's result is on the 0 to 255 scale, so dividing by 255 turns it into a 0
            // to 1 factor.
            parentAlpha = this.parent.getAlpha() / 255.0f;
        }
        float alpha = (this.alphaExpr.evaluate() * parentAlpha) * this.extraAlpha;
        // extraAlpha is also on the 0 to 255 scale, so one division by 255 plus 0.5 before
        // truncation rounds to a whole value. Alpha 128 with parent 255 and extraAlpha 255 gives
        // 128 * 1 * 255 / 255 + 0.5, truncated to 128.
        return (int) ((alpha / 255.0f) + 0.5f);
    }

    public float getRotation() {
        float parentRotation = 0.0f;
        if (this.parent != null) {
            parentRotation = this.parent.getRotation();
        }
        // Angles add up along the chain: a parent at 30, an own value of 15 and an extra 5 give
        // 50. The X and Y variants below work the same way.
        return parentRotation + this.rotationExpr.evaluate() + this.extraRotation;
    }

    public float getRotationX() {
        float parentRotationX = 0.0f;
        if (this.parent != null) {
            parentRotationX = this.parent.getRotationX();
        }
        return parentRotationX + this.rotationXExpr.evaluate() + this.extraRotationX;
    }

    public float getRotationY() {
        float parentRotationY = 0.0f;
        if (this.parent != null) {
            parentRotationY = this.parent.getRotationY();
        }
        return parentRotationY + this.rotationYExpr.evaluate() + this.extraRotationY;
    }

    public float getEffectiveVisibility() {
        float parentVisibility = 1.0f;
        if (this.parent != null) {
            parentVisibility = this.parent.getEffectiveVisibility();
        }
        // A zero anywhere in the chain, from visibility or from active, makes the result 0. For
        // example, parent 1, own 1 and active 0 give 0.
        return this.visibilityExpr.evaluate() * parentVisibility * this.active;
    }

    @Override
    public void onCommand(String command) {
        // Each command is forwarded to children that handle events; the group itself does not act
        // on it.
        Iterator<AdViewItem> it = this.children.iterator();
        while (it.hasNext()) {
            AdViewItem item = it.next();
            if (item instanceof AdEventHandler) {
                ((AdEventHandler) item).onCommand(command);
            }
        }
    }

    /**
     * "play" restarts this group's animations and "stop" pauses them. Other events are ignored.
     */
    @Override
    public void onAnimationCommand(String command) {
        if (command.equals("play")) {
            restart();
        } else if (command.equals("stop")) {
            pause();
        }
    }

    @Override
    public void setProperty(String property, float value) {
        // Every property change goes to the children first so they re-read the combined values.
        Iterator<AdViewItem> it = this.children.iterator();
        while (it.hasNext()) {
            AdViewItem item = it.next();
            item.propertyChanged(property);
        }
        // Click regions follow position only; width and height changes do not update their bounds.
        if (property.equals("x") || property.equals("y")) {
            Iterator<ClickRegion> it2 = this.commands.iterator();
            while (it2.hasNext()) {
                ClickRegion command = it2.next();
                command.updateBounds();
            }
        }
        // When the group is effectively visible, animations are restarted and sliders get "true".
        // Otherwise animations are paused and sliders get "false".
        if (property.equals("visibility")) {
            // The check uses the combined value, so a hidden parent or active 0 counts as
            // invisible. A visible group restarts its animations on every visibility notification,
            // even when it was already visible.
            if (getEffectiveVisibility() != 0.0f) {
                restart();
                Iterator<Slider> it3 = this.sliders.iterator();
                while (it3.hasNext()) {
                    Slider slider = it3.next();
                    slider.onSwitchCommand("true");
                }
            } else {
                pause();
                Iterator<Slider> it4 = this.sliders.iterator();
                while (it4.hasNext()) {
                    Slider slider = it4.next();
                    slider.onSwitchCommand("false");
                }
            }
            if (this.name != null) {
                // Publishes the effective visibility as a string variable named after the group. A
                // visible group named panel stores "1.0" under panel.visibility, because float
                // concatenation keeps the decimal.
                this.engineUtil.variables.setString(this.name + ".visibility", "" + getEffectiveVisibility());
            }
        }
    }

    @Override
    public void propertyChanged(String property) {
        // Unlike setProperty, this only forwards; no click region or visibility handling runs for
        // changes that come from a parent.
        Iterator<AdViewItem> it = this.children.iterator();
        while (it.hasNext()) {
            AdViewItem item = it.next();
            item.propertyChanged(property);
        }
    }

    public ArrayList<ImageElement> getImages() {
        // Returns the field itself; it stays empty unless layered evaluated to 1 while the images
        // were being parsed.
        return this.images;
    }
}

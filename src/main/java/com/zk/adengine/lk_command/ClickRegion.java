/*
 * Turns an XML-declared rectangle into a touch target that fires Trigger objects by event name and
 * swaps between an optional Normal and Pressed layout. parse reads the x, y, w, h and visibility
 * attributes into Expression objects, computes bounds, then hands each child start tag to
 * parseChild and finally registers the region with its parent GroupView. Touch callbacks (onDown,
 * onUp, onClick, onDoubleTap) fire the matching triggers, and all but onDoubleTap also flip which
 * state layout is shown. The disabled flag is shared by onSwitchCommand, setProperty and
 * isDisabled. Call setParent before parse so the state layouts get the parent group and the region
 * is added to it.
 */
package com.zk.adengine.lk_command;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.interfaces.AdEventHandler;
import com.zk.adengine.lk_sdk.interfaces.CloseableAdView;
import com.zk.adengine.lk_unlock.UnlockLayoutParser;
import com.zk.adengine.lk_view.GroupView;

public class ClickRegion implements Expression.ExpressionListener, AdEventHandler,
    CloseableAdView {

    protected EngineUtil context;
    
    protected String name;
    
    protected Expression xExpr;
    protected Expression yExpr;
    protected Expression widthExpr;
    protected Expression heightExpr;
    protected Expression visibilityExpr;
    
    /**
     * Hit area tested by contains; parse fills it in parent-local units, while updateBounds shifts
     * it by the parent's position.
     */
    protected RectF bounds;
    /**
     * Written by onSwitchCommand and by a visibility update in setProperty; isDisabled also
     * consults the parent.
     */
    protected boolean disabled;
    protected ArrayList<Trigger> triggers;
    
    protected UnlockLayoutParser pressedState;
    protected UnlockLayoutParser normalState;
    
    /**
     * Read during parse, so it must be set beforehand for the state layouts and the addCommand
     * registration to happen.
     */
    protected GroupView parentView;
    
    public ClickRegion(EngineUtil context) {
        this.context = context;
        
        bounds = new RectF();
        triggers = new ArrayList<Trigger>();
    }
    
    /**
     * Runs on every start tag inside the region; a Normal or Pressed layout whose parse fails is
     * dropped back to null, and a failed Trigger is simply not added.
     */
    private void parseChild(XmlPullParser parser) {
        if ("Trigger".equals(parser.getName())) {
            Trigger trigger = new Trigger(this.context);
            if (trigger.parse(parser, "Trigger")) {
                this.triggers.add(trigger);
            }
            
        } else if (parser.getName().equals("Normal")) {
            this.normalState = new UnlockLayoutParser(this.context);
            this.normalState.setCurrentGroup(this.parentView);
            if (!this.normalState.parse(parser, "Normal")) {
                this.normalState = null;
            }
        } else if (parser.getName().equals("Pressed")) {
            this.pressedState = new UnlockLayoutParser(this.context);
            this.pressedState.setCurrentGroup(this.parentView);
            if (!this.pressedState.parse(parser, "Pressed")) {
                this.pressedState = null;
            }
        }
    }
    
    @Override
    public void onSwitchCommand(String command) {
        // "true" enables, "false" disables, "toggle" flips the current value, and any other
        // command returns early leaving the flag untouched; for example, disabled false plus
        // "toggle" gives true.
        boolean newDisabledState = true;
        
        if (command.equals("true")) {
            newDisabledState = false;
        } else if (command.equals("false")) {
            // Default is true.
        } else if (command.equals("toggle")) {
            newDisabledState = !this.disabled;
        } else {
            return;
        }
        
        this.disabled = newDisabledState;
    }
    
    @Override
    public String getName() {
        return this.name;
    }
    
    /**
     * Fires "click" triggers in list order, then hides the Pressed state and shows the Normal
     * state.
     */
    @Override
    public void onClick() {
        // Every matching trigger fires, in list order; triggers with a null event name are
        // skipped.
        Iterator<Trigger> iterator = this.triggers.iterator();
        
        while (iterator.hasNext()) {
            Trigger trigger = iterator.next();
            
            if ((trigger.eventName != null) && (trigger.eventName.equals("click"))) {
                trigger.fire();
            }
        }
        
        if (this.pressedState != null) {
            this.pressedState.hide(true);
        }
        
        if (this.normalState != null) {
            this.normalState.show();
        }
    }
    
    @Override
    public void onCommand(String command) {
        onSwitchCommand(command);
    }
    
    @Override
    public void onUp(float x, float y) {
        // The coordinates are ignored; this mirrors onClick but matches "up" triggers.
        Iterator<Trigger> iterator = this.triggers.iterator();
        
        while (iterator.hasNext()) {
            Trigger trigger = iterator.next();
            
            if ((trigger.eventName != null) && (trigger.eventName.equals("up"))) {
                trigger.fire();
            }
        }
        
        if (this.pressedState != null) {
            this.pressedState.hide(true);
        }
        
        if (this.normalState != null) {
            this.normalState.show();
        }
    }
    
    /**
     * True while disabled, or when the parent's getEffectiveVisibility() is anything but 1.0. With no parent
     * and enabled, false.
     */
    @Override
    public boolean isDisabled() {
        if (this.disabled == true) {
            return true;
        } else {
            if (this.parentView != null) {
                return this.parentView.getEffectiveVisibility() != 1.0f;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Falls back to fallback only when expr is null. After parse, visibilityExpr is always set.
     */
    public String getExpressionOr(Expression expr, String fallback) {
        return expr != null ? expr.propertyName : fallback;
    }
    
    @Override
    public void onDoubleTap() {
        // Unlike the other gestures, a double tap only fires "double" triggers and leaves both
        // state layouts as they are.
        Iterator<Trigger> iterator = this.triggers.iterator();
        
        while (iterator.hasNext()) {
            Trigger trigger = iterator.next();
            
            if ((trigger.eventName != null) && (trigger.eventName.equals("double"))) {
                trigger.fire();
            }
        }
    }
    
    /**
     * Position and size come only from the expressions, so these calls do not change bounds.
     */
    @Override
    public void moveTo(float x, float y) {
    }
    
    @Override
    public void resizeTo(float x, float y) {
    }
    
    public void setParent(GroupView parent) {
        this.parentView = parent;
    }
    
    @Override
    public void onAnimationCommand(String command) {
    }
    
    @Override
    public void setProperty(String item, float value) {
        // A visibility value above zero enables the region (0.5 enables, 0 or -1 disables); any
        // other property name causes the bounds to be recomputed from the expressions.
        if ((item != null) && (item.equals(getExpressionOr(this.visibilityExpr, "visibility")))) {
            this.disabled = (value > 0.0f) ? false : true;
        } else {
            updateBounds();
        }
    }
    
    /**
     * The press path: fires "down" triggers, shows Pressed, and hides Normal, the reverse of
     * onClick and onUp.
     */
    @Override
    public void onDown(float x, float y)
    {
        Iterator<Trigger> iterator = this.triggers.iterator();
        
        while (iterator.hasNext()) {
            Trigger trigger = iterator.next();
            
            if ((trigger.eventName != null) && (trigger.eventName.equals("down"))) {
                trigger.fire();
            }
        }
        
        if (this.pressedState != null) {
            this.pressedState.show();
        }
        
        if (this.normalState != null) {
            this.normalState.hide(true);
        }
    }
    
    @Override
    public boolean contains(float x, float y) {
        // RectF.contains treats left and top as inside and right and bottom as outside, and an
        // empty rectangle contains no point.
        return this.bounds.contains(x, y);
    }
    
    public boolean parse(XmlPullParser parser, String name) {
        try {
            {
                this.name = parser.getAttributeValue(null, "name");
                
                // Position and size default to 0 and visibility to 1 as fallback values.
                this.xExpr = new Expression(this.context, null, parser.getAttributeValue(null, "x"), 0.0f, this, true);
                this.yExpr = new Expression(this.context, null, parser.getAttributeValue(null, "y"), 0.0f, this, true);
                
                this.widthExpr = new Expression(this.context, null, parser.getAttributeValue(null, "w"), 0.0f, this, true);
                this.heightExpr = new Expression(this.context, null, parser.getAttributeValue(null, "h"), 0.0f, this, true);
                this.visibilityExpr = new Expression(this.context, "visibility", parser.getAttributeValue(null, "visibility"), 1.0f, this, false);
                
                // Right and bottom are origin plus size, so x=10, w=50 gives left 10 and right 60;
                // unlike updateBounds, no parent offset is added here.
                this.bounds.set(this.xExpr.evaluate(),
                                this.yExpr.evaluate(),
                                this.xExpr.evaluate() + this.widthExpr.evaluate(),
                                this.yExpr.evaluate() + this.heightExpr.evaluate());
            }
            
            // Consumes events until the end tag whose name matches the argument; reaching the end
            // of the document first breaks out and returns false.
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (event == XmlPullParser.START_TAG) {
                    parseChild(parser);
                } else if ((event == XmlPullParser.END_TAG) && (parser.getName().equals(name))) {
                    // Sets the resting appearance, Normal visible and Pressed hidden, before
                    // registering with the parent.
                    if (this.normalState != null) {
                        this.normalState.show();
                    }
                    
                    if (this.pressedState != null) {
                        this.pressedState.hide(true);
                    }
                    
                    if (this.parentView != null) {
                        this.parentView.addCommand(this);
                    }
                    
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Does nothing until parse has created all four expressions; with the parent at (100, 200) and
     * x=10, y=20, w=50, h=30 the result is (110, 220) to (160, 250).
     */
    public void updateBounds() {
        if ((this.xExpr != null) && (this.yExpr != null) && (this.widthExpr != null) && (this.heightExpr != null)) {
            this.bounds.set(this.xExpr.evaluate(),
                            this.yExpr.evaluate(),
                            this.xExpr.evaluate() + this.widthExpr.evaluate(),
                            this.yExpr.evaluate() + this.heightExpr.evaluate());
            
            if (this.parentView != null) {
                this.bounds.offset(this.parentView.getX(), this.parentView.getY());
            }
        }
    }
}

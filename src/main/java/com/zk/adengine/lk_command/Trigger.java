/*
 * Turns one trigger element into a list of actions while parsing and runs them in order when
 * fired. Each child tag becomes a Runnable that captures what it needs: some values are computed
 * once at parse time, others looked up at fire time, so when engine state is read differs per
 * kind. Unknown tags are ignored.
 */
package com.zk.adengine.lk_command;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.interfaces.AdEventHandler;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * One {@code <Trigger action="click|up|down|double|...">} and its commands, run in order by fire:
 * {@code <Command target="name" value="true|false|toggle|play|stop"/>} (other values go to
 * onCommand), {@code <Variable name="n" expression="#n+1"/>}, {@code <Event name="e"
 * type="0" param="p"/>} (to the host), {@code <Sound src="a.ogg" volume="1" loop="0" keep="0"/>} and
 * {@code <Vibrate time="100"/>}.
 */
public class Trigger {
    /**
     * Null when the action attribute is missing.
     */
    public String eventName;
    private EngineUtil engine;
    private ArrayList<Runnable> actions = new ArrayList<>();

    public Trigger(EngineUtil engine) {
        this.engine = engine;
    }

    /**
     * True only at the end tag named tag.
     */
    public boolean parse(XmlPullParser parser, String tag) {
        try {
            this.eventName = parser.getAttributeValue(null, "action");
            // Every start tag inside, at any depth, goes to parseCommand; the result is false if
            // the document ends or parsing throws, though actions added before the throw stay.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    return true;
                }
                if (event == XmlPullParser.START_TAG) {
                    parseCommand(parser);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    private void parseCommand(XmlPullParser parser) {
        String tag = parser.getName();
        if (tag.equals("Command")) {
            final String target = parser.getAttributeValue(null, "target");
            final String value = parser.getAttributeValue(null, "value");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    // The target is looked up at fire time, so it may be registered after parsing;
                    // a missing target or value makes the command do nothing.
                    AdEventHandler handler = engine.namedElements.get(target);
                    if (handler == null || value == null) {
                        return;
                    }
                    // Example: "toggle" goes to onSwitchCommand, "play" to onAnimationCommand,
                    // "hide" to onCommand.
                    if (value.equals("true") || value.equals("false") || value.equals("toggle")) {
                        handler.onSwitchCommand(value);
                    } else if (value.equals("play") || value.equals("stop")) {
                        handler.onAnimationCommand(value);
                    } else {
                        handler.onCommand(value);
                    }
                }
            });
        } else if (tag.equals("Variable")) {
            final String name = parser.getAttributeValue(null, "name");
            final Expression value = new Expression(engine, null, parser.getAttributeValue(null, "expression"), 0.0f, null, false);
            actions.add(new Runnable() {
                @Override
                public void run() {
                    // The expression is evaluated at fire time and stored as text, so 3 becomes
                    // "3.0".
                    engine.variables.setString(name, "" + value.evaluate());
                }
            });
        } else if (tag.equals("Event")) {
            final String name = parser.getAttributeValue(null, "name");
            final String param = parser.getAttributeValue(null, "param");
            // Type, volume and vibration time are evaluated once, at parse time, so later variable
            // changes do not affect them.
            final int type = (int) new Expression(engine, null, parser.getAttributeValue(null, "type"), 0.0f, null, false).evaluate();
            actions.add(new Runnable() {
                @Override
                public void run() {
                    engine.host.sendNamedEvent(name, type, param);
                }
            });
        } else if (tag.equals("Sound")) {
            final String path = engine.resolve(parser.getAttributeValue(null, "src"));
            final float volume = new Expression(engine, null, parser.getAttributeValue(null, "volume"), 1.0f, null, false).evaluate();
            // Only the exact text "1" turns loop or keep on.
            final boolean loop = "1".equals(parser.getAttributeValue(null, "loop"));
            final boolean keep = "1".equals(parser.getAttributeValue(null, "keep"));
            // Loaded now so that it can play at once when fired.
            engine.host.loadSound(path);
            actions.add(new Runnable() {
                @Override
                public void run() {
                    // Muting is checked at fire time, so a loaded sound is still skipped while
                    // muted.
                    if (!engine.muted) {
                        engine.host.playSound(path, volume, loop, keep);
                    }
                }
            });
        } else if (tag.equals("Vibrate")) {
            final long time = (long) new Expression(engine, null, parser.getAttributeValue(null, "time"), 0.0f, null, false).evaluate();
            actions.add(new Runnable() {
                @Override
                public void run() {
                    engine.host.vibrate(time);
                }
            });
        }
    }

    public void fire() {
        // Actions run in document order; an exception in one stops the rest, as nothing is caught
        // here.
        for (Runnable action : actions) {
            action.run();
        }
    }
}

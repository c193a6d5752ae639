/*
 * Collects the Trigger children of one XML element and fires those whose event name matches a
 * given string. parse fills the public triggers list and fireTriggers scans it later.
 */
package com.zk.adengine.lk_command;

import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.zk.adengine.lk_sdk.EngineUtil;

public class TriggerList {
    
    protected EngineUtil context;
    public ArrayList<Trigger> triggers;
    
    public TriggerList(EngineUtil context) {
        this.context = context;
        
        this.triggers = new ArrayList<Trigger>();
    }
    
    /**
     * Scans in list order and fires every trigger whose eventName equals the argument, so several
     * triggers can share one event; a null argument matches none.
     */
    public void fireTriggers(String event) {
        Iterator<Trigger> iterator = this.triggers.iterator();
        
        while (iterator.hasNext()) {
            Trigger trigger = iterator.next();
            
            if ((trigger.eventName != null) && (trigger.eventName.equals(event))) {
                trigger.fire();
            }
        }
    }
    
    /**
     * Other start tags are skipped, but their children are still scanned, so a nested Trigger is
     * collected too. The result is false on end of document or any exception, with earlier
     * triggers kept.
     */
    public boolean parse(XmlPullParser parser, String name) {
        try {
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if ((event == XmlPullParser.END_TAG) && (parser.getName().equals(name))) {
                    return true;
                } else if ((event == XmlPullParser.START_TAG) && (parser.getName().equals("Trigger"))) {
                    Trigger trigger = new Trigger(this.context);
                    if (trigger.parse(parser, "Trigger")) {
                        this.triggers.add(trigger);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
        return false;
    }
}

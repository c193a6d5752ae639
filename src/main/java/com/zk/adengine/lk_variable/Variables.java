/*
 * Holds named string values in one map and the observer lists for each name in another. setString
 * stores a value and, only when it differs from the old one, calls each observer of that name in
 * the order they were added; getNumber reads the same stored strings as floats.
 */
package com.zk.adengine.lk_variable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The engine's variables: string values by name, read as numbers by expressions. Observers of a
 * name are told when its value changes.
 */
public class Variables {
    private final HashMap<String, String> values = new HashMap<>();
    private final HashMap<String, ArrayList<VariableObserver>> observers = new HashMap<>();

    public String getString(String name) {
        return values.get(name);
    }

    /**
     * A missing or non-numeric value reads as 0.
     */
    public float getNumber(String name) {
        try {
            // Float.parseFloat throws on null and on text like "abc", so both land in the catch
            // and read as 0.
            return Float.parseFloat(values.get(name));
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * Setting the value a variable already has notifies no one.
     */
    public void setString(String name, String value) {
        String old = values.put(name, value);
        // A null-safe comparison: setting null over null, or "5" over "5", returns before anyone
        // is notified, though the put has already run.
        if (value == null ? old == null : value.equals(old)) {
            return;
        }
        ArrayList<VariableObserver> list = observers.get(name);
        if (list != null) {
            // Iterates over a copy, so an observer may add observers during its callback without
            // breaking the loop.
            for (VariableObserver observer : new ArrayList<>(list)) {
                observer.onVariableChanged(name, value);
            }
        }
    }

    public void addObserver(String name, VariableObserver observer) {
        ArrayList<VariableObserver> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        list.add(observer);
    }
}

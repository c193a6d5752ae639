/*
 * Callback through which Variables reports a name's new string value to the objects registered for
 * it.
 */
package com.zk.adengine.lk_variable;

/**
 * Told when a variable it observes gets a new value.
 */
public interface VariableObserver {
    void onVariableChanged(String name, String value);
}

/*
 * Receives resets, value changes, and removal or addition of expressions.
 */
package com.zk.adengine.lk_interfaces;

public interface VariableListener {
    void onReset();

    void onValueChanged(String symbol, float value);

    void onRemoved(String expression);

    void onAdded(String expression);
}

/*
 * A flag read from a system property on every call, choosing between plugin loading and linked
 * loading.
 */
package com.galbetec;

/**
 * Whether the vivo ad SDK is used as a plugin loaded at run time (true: the proxies load its classes
 * through LightApp and call them by reflection) or as the linked classes (false). The system property
 * "galbetec.plugin" sets it; it is off when unset.
 */
public class PluginSwitch {
    public static final String PROPERTY = "galbetec.plugin";

    public static boolean isEnabled() {
        // Only the value "true", in any letter case, turns the flag on.
        return Boolean.getBoolean(PROPERTY);
    }
}

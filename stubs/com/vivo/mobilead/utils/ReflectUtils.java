// Stand-in for the vivo ad SDK's reflection helper (com.vivo.mobilead.utils.ReflectUtils).
package com.vivo.mobilead.utils;

public class ReflectUtils {

    public static Object newInstance(Class<?> clazz, Class<?>[] types, Object[] args) throws Exception {
        return clazz.getConstructor(types).newInstance(args);
    }

    /** Calls the public method name(types) on target; null types and args mean none. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        return target.getClass().getMethod(name, types).invoke(target, args);
    }
}

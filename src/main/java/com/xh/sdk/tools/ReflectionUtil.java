/*
 * Scans the target's public methods, inherited ones included, for the first one with this name and
 * a single parameter that can take the argument. It calls that method and stops; anything the call
 * throws is swallowed.
 */
package com.xh.sdk.tools;

import java.lang.reflect.Method;

/**
 * Calls a one-argument method by name when the platform has it, else does nothing.
 */
public class ReflectionUtil {

    public static void invoke(Object target, String name, Object arg) {
        for (Method method : target.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == 1 && accepts(types[0], arg)) {
                try {
                    method.invoke(target, arg);
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }

    private static boolean accepts(Class<?> type, Object arg) {
        if (!type.isPrimitive()) {
            // A null argument fits any reference type but no primitive one.
            return arg == null || type.isInstance(arg);
        }
        // Only boolean, int and long are matched among primitives, so an Integer never fits a long
        // parameter.
        return (type == boolean.class && arg instanceof Boolean)
                || (type == int.class && arg instanceof Integer)
                || (type == long.class && arg instanceof Long);
    }
}

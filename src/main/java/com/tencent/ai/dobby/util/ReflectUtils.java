/*
 * Calls a public method by name on an object's runtime class through reflection, and returns its
 * result or null.
 */
package com.tencent.ai.dobby.util;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeMethodNoArgs(Object object, String methodName, Class[] argumentsClasses, Boolean recursion) {

        // Null parameter types select only a public method that takes no arguments.
        return invokeMethod(object, methodName, null, new Object[]{});
    }

    public static Object invokeMethod(Object object, String methodName, Class<?>[] argumentsClasses, Object[] arguments) {
        try {
            Method method;

            if (object != null) {
                Class<?> clazz = object.getClass();
                method = clazz.getMethod(methodName, argumentsClasses);
                method.setAccessible(true);
                // An empty argument array is passed as null, which invoke accepts for a method
                // with no parameters.
                return method.invoke(object, arguments.length == 0 ? null : arguments);
            }
        } catch (Throwable ee) {
        }

        // Any failure is swallowed, so a null result cannot be told apart from a method that
        // returned null.
        return null;
    }
}

/*
 * Wraps Java reflection so that failures become a null or a caller-supplied default instead of an
 * exception. classForName gives null for an unknown class. findMethod gives null for a null class,
 * an empty name or a failed lookup. invokeMethod gives defaultValue when the Method is null or the
 * call throws. getFieldValue reads one declared field and keeps defaultValue on any exception.
 */
package com.tencent.voice.service.layer.audio;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtil {

    public static Class<?> classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Class.getMethod sees only public methods, including inherited ones. Non-public methods
     * therefore come back as null.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... args) {
        Method m = null;
        if (clazz != null && !TextUtils.isEmpty(name)) {
            try {
                m = clazz.getMethod(name, args);
            } catch (SecurityException e) {
                Log.e(ReflectionUtil.class.getSimpleName(), e.toString());
            } catch (NoSuchMethodException e) {
                Log.e(ReflectionUtil.class.getSimpleName(), e.toString());
            }
        }
        return m;
    }

    /**
     * For a static Method, object may be null. Any exception, including one thrown by the invoked
     * method, is logged by its class name only and turned into defaultValue.
     */
    public static Object invokeMethod(Object object, Object defaultValue, Method m, Object... args) {
        if (m != null) {
            try {
                return m.invoke(object, args);
            } catch (Exception e) {
                Log.e(ReflectionUtil.class.getSimpleName(),
                        "Exception in " + ("invoke") + ": " + e.getClass().getSimpleName());
            }
        }
        return defaultValue;
    }

    public static Object getFieldValue(Class<?> clazz, String name, Object defaultValue,
                                       Object object) {
        Object value = defaultValue;
        if (name == null || name.length() == 0) {
            return 0;
        }
        try {
            // getDeclaredField sees only fields declared on clazz itself. Without setAccessible,
            // reading a private field throws IllegalAccessException. A null clazz throws
            // NullPointerException. Both are caught below and defaultValue is returned.
            Field field = clazz.getDeclaredField(name);
            value = field.get(object);
        } catch (Exception e) {
            Log.e(ReflectionUtil.class.getSimpleName(),
                    "Exception in " + ("getDeclaredField") + ": " + e.getClass().getSimpleName()
                            + " = " + e.toString());
        }
        return value;
    }
}

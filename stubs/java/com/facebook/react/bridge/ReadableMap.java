package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableMap: a JavaScript object read by native code.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);
}

package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableMap: a JavaScript object built by native code.
 */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putArray(String key, WritableArray value);
}

package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableArray: a JavaScript array built by native code.
 */
public interface WritableArray {
    void pushString(String value);

    int size();

    Object get(int index);
}

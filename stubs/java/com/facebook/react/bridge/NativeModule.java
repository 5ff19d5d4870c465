package com.facebook.react.bridge;

/**
 * Stand-in for React Native's NativeModule: a named native module JavaScript calls.
 */
public interface NativeModule {
    String getName();
}

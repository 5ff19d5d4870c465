package com.facebook.react;

/**
 * Stand-in for React Native's ReactApplication (a JavaScript host, not had here).
 */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}

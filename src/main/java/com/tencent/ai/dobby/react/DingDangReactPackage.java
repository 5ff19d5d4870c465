/*
 * Registers the app's two native modules with React Native, so JS reaches them by their getName
 * values, and contributes no custom view managers.
 */
package com.tencent.ai.dobby.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DingDangReactPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
        new DingDangReactModule(reactContext),
        new MediaPlayerReactModule(reactContext));
  }

    @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list means no native UI components are exposed to JS.
    return Collections.emptyList();
  }
}

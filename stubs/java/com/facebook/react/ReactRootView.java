package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for React Native's ReactRootView: an empty view that starts the React instance and
 * says when it is attached to it; no JavaScript draws into it here.
 */
public class ReactRootView extends FrameLayout {
    private ReactRootViewEventListener eventListener;
    private String moduleName;
    private Bundle launchOptions;

    public interface ReactRootViewEventListener {
        void onAttachedToReactInstance(ReactRootView rootView);
    }

    public ReactRootView(Context context) {
        super(context);
    }

    public void setEventListener(ReactRootViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle launchOptions) {
        this.moduleName = moduleName;
        this.launchOptions = launchOptions;
        reactInstanceManager.createReactContextInBackground();
        // Told at once here; React Native waits until the context is ready.
        if (eventListener != null) {
            eventListener.onAttachedToReactInstance(this);
        }
    }

    public void unmountReactApplication() {
        moduleName = null;
        launchOptions = null;
    }

    public String getJSModuleName() {
        return moduleName;
    }

    public Bundle getAppProperties() {
        return launchOptions;
    }
}

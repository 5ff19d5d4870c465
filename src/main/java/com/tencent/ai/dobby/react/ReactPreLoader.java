/*
 * Keeps one ReactRootView per component name so a React page can be created ahead of time and
 * reused. getReactViewByComponent creates and caches the view, and its listener marks the name as
 * attached once React attaches it. startReactApplicationIfNeed starts the component only if a view
 * is cached and not marked attached. unmountReactApplication detaches it and clears the mark so
 * the next start runs again.
 */
package com.tencent.ai.dobby.react;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactRootView;
import com.facebook.react.uimanager.PixelUtil;
import com.tencent.ai.dobby.VoiceApplication;

import java.util.HashMap;

public class ReactPreLoader {

    public static final String CONVERSATION_PAGE = "ReactConversationPage";

    private volatile static ReactPreLoader mInstance;
    private Context mContext;
    private HashMap<String, ReactRootView> mReactViewCache;
    private HashMap<String, Boolean> mReactStatus;

    public static boolean mDataLoaded = false;

    private ReactPreLoader() {
        mReactViewCache = new HashMap<>();
        mReactStatus = new HashMap<>();

        // Views are built on the application context, so a cached view holds no activity.
        mContext = VoiceApplication.getInstance();
    }

    public static ReactPreLoader getInstance() {
        if (null == mInstance) {
            synchronized (ReactPreLoader.class) {
                if (null == mInstance) {
                    mInstance = new ReactPreLoader();
                }
            }
        }

        return mInstance;
    }

    public ReactRootView getReactViewByComponent(final String componentName) {
        ReactRootView rootView = mReactViewCache.get(componentName);
        if (null == rootView) {
            rootView = new ReactRootView(mContext);
            rootView.setEventListener(new ReactRootView.ReactRootViewEventListener() {
                @Override
                public void onAttachedToReactInstance(ReactRootView rootView) {
                    mReactStatus.put(componentName, true);
                }
            });
            mReactViewCache.put(componentName, rootView);
        }
        return rootView;
    }

    public void startReactApplicationIfNeed(String componentName, int width, int height) {
        ReactRootView rootView = mReactViewCache.get(componentName);
        Boolean status = mReactStatus.get(componentName);
        if (null != rootView && (null == status || !status)) {
            Bundle launchOptions = new Bundle();
            // Sizes are converted from pixels to density-independent units before going to JS as
            // the "size" array [w, h]; for example, 1080 x 1920 px at density 3 gives [360, 640].
            int w = (int) PixelUtil.toDIPFromPixel(width);
            int h = (int) PixelUtil.toDIPFromPixel(height);
            int[] data = new int[2];
            data[0] = w;
            data[1] = h;
            launchOptions.putIntArray("size", data);
            rootView.startReactApplication(VoiceApplication.getInstance().getReactNativeHost().getReactInstanceManager(),
                    componentName, launchOptions);
        }
    }

    public void unmountReactApplication(String componentName) {
        ReactRootView rootView = mReactViewCache.get(componentName);
        if (null != rootView) {
            // Marked false before unmounting so a later start is not skipped.
            mReactStatus.put(componentName, false);
            rootView.unmountReactApplication();
        }
    }
}

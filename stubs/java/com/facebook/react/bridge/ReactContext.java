package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for React Native's ReactContext. JavaScript modules are proxies that record each call
 * made to them ({module, method, arguments}), as there is no JavaScript engine to receive them.
 */
public class ReactContext extends ContextWrapper {
    private final List<Object[]> jsCalls = Collections.synchronizedList(new ArrayList<Object[]>());
    private List<NativeModule> nativeModules = new ArrayList<NativeModule>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                jsCalls.add(new Object[]{jsInterface.getSimpleName(), method.getName(), args});
                return null;
            }
        });
    }

    /** The calls made to JavaScript modules so far. */
    public List<Object[]> getJSCalls() {
        return jsCalls;
    }

    void setNativeModules(List<NativeModule> modules) {
        nativeModules = modules;
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        // Only stores the activity; React Native also tells its lifecycle listeners.
        currentActivity = activity;
    }
}

/*
 * Application subclass that records itself as the static instance when created and starts the
 * LoginWupManager for the app context; getInstance returns null until onCreate has run.
 */
package com.tencent.ai.tvs;

import android.app.Application;

public class LoginApplication extends Application {
    private static LoginApplication instance;

    public LoginApplication() {
    }

    public static LoginApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoginWupManager.getInstance(this.getApplicationContext())
        .startup();
    }
}

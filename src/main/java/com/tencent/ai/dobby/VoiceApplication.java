/*
 * Application entry point that starts the speech layer and shared services in every process of the
 * app, then adds Bluetooth, media session, speech service and reporting setup only in the main
 * process. onCreate publishes the static instance first so helpers can reach it. It also registers
 * a listener so the React context becomes available once the React Native host has built it. The
 * main-process speech layer reports back through a callback, which then registers the voice UI.
 */
package com.tencent.ai.dobby;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.tencent.ai.dobby.bluetooth.BluetoothCmdDispatcher;
import com.tencent.ai.dobby.http.Apn;
import com.tencent.ai.dobby.manager.RecordUiManager;
import com.tencent.ai.dobby.manager.VoiceUIManager;
import com.tencent.ai.dobby.react.DingDangReactPackage;
import com.tencent.ai.dobby.report.ReportCeManager;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.ShareUtils;
import com.tencent.ai.tvsdevice.DeviceApplication;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.common.imagecache.qimage.QImageManager;
import com.tencent.feedback.anr.ANRReport;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.halley.Halley;
import com.tencent.halley.common.HalleyInitException;
import com.tencent.tms.remote.wup.stream.WupConfigHelper;
import com.tencent.voice.service.layer.bluetooth.BluetoothHeadsetManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;
import com.tencent.voice.service.layer.control.InitCallback;
import com.tencent.voice.service.layer.control.SpeechLayerApi;
import com.tencent.voice.service.layer.mediaplayer.MediaSessionManager;

import java.util.ArrayList;
import java.util.List;

import smart.speaker.service.QubeNotifyManager;

public class VoiceApplication extends DeviceApplication implements ReactApplication {

    /**
     * Compared with the resolved process name to decide whether main-process setup runs.
     */
    public static final String MAIN_PROCESS_NAME = "com.tencent.ai.dobby";
    /**
     * Set in onCreate and null before then, so static helpers called earlier find no application.
     */
    private static VoiceApplication instance = null;
    private String processName;

    /**
     * Stays null until the React instance reports its context through the listener below.
     */
    private ReactContext reactContext;

    /**
     * Developer support is off, and two packages are registered: the stock one and the app's own.
     */
    private final ReactNativeHost reactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    return false;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    List<ReactPackage> packages = new ArrayList<ReactPackage>();
                    packages.add(new MainReactPackage());
                    packages.add(new DingDangReactPackage());
                    return packages;
                }
            };

    /**
     * Stores the context each time React reports one as initialized, replacing any earlier value.
     */
    private final ReactInstanceManager.ReactInstanceEventListener reactEventListener
            = new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext context) {
            reactContext = context;
        }
    };


    public static VoiceApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT < 21) {
            // 使用兼容库，这里代码使用在application attach方法里
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        final String process = getCurrentProcessName();
        Logger.debug("VoiceApplication", "onCreate()... processName = " + process);
        // 初始化SpeechLayer
        SpeechLayerApi.getInstance().startUp(this, process);

        // A Halley init failure is only logged, so the rest of startup still runs.
        try {
            Halley.init(this, "examplevendor", "YOUR_HALLEY_APP_ID", "examplevendor_uuid", null, null);
        } catch (HalleyInitException e) {
            Logger.info("Halley", "HalleyInitException:" + e.toString());
            e.printStackTrace();
        }
        Apn.a(this);

        // 初始化图片缓存
        QImageManager.getInstance();

        WupConfigHelper.init(this);

        CrashReport.initCrashReport(this);
        // Native crash dumps go to the app-private "tomb" directory, which getDir creates if
        // absent; mode 0 is private mode.
        CrashReport.initNativeCrashReport(this, this.getDir("tomb", 0).getAbsolutePath(), true);
        CrashReport.setLogAble(true, true);
        ANRReport.startANRMonitor(this);

        StatReporter.initialize(this);
        // Runs in every process, not just the main one, so each process holds a listener on its
        // own React instance manager.
        registerReactListener();
        if (MAIN_PROCESS_NAME.equals(process)) {
            initMainProcess();
        }
    }

    // 仅在主进程中初始化蓝牙、媒体会话、语音服务与上报
    private void initMainProcess() {
        BluetoothHeadsetManager.getInstance().setContext(this);

        BluetoothCmdDispatcher.getInstance().init(this);
        BluetoothScoManager.getInstance();

        MediaSessionManager.getInstance().start();

        initSpeechLayer();

        QubeNotifyManager.getInstance().start(getInstance());

        ReportCeManager.getInstance().init();
        ReportCeManager.getInstance().setBuildVersion(ShareUtils.getBuildVersion(VoiceApplication.this));

    }

    private void initSpeechLayer() {
        // serviceListener is a field initializer, so it is already set here even though it is
        // declared below; the handler comes from the record UI manager.
        SpeechLayerApi.getInstance().init(VoiceApplication.getInstance(), RecordUiManager.getInstance().getHandler(), serviceListener);
    }

    /**
     * Voice UI registration waits for this callback, so it happens only after the speech service
     * reports that it is initialized.
     */
    private InitCallback serviceListener = new InitCallback() {

        @Override
        public void onInitialized() {
            Logger.info("VoiceApplication", "onServiceInitSuccess in");
            // init UI service
            VoiceUIManager.getInstance().register();
        }

    };

    /**
     * Caches the name from the framework's ActivityThread on first success. If that lookup throws
     * or returns null, the package name is returned and the lookup is tried again on the next
     * call.
     */
    public String getCurrentProcessName() {
        try {
            if (processName == null) {
                processName = ActivityThread.currentActivityThread().getProcessName();
            }
        } catch (Exception e) {
            // do not handle this exception
        }

        if (processName == null) {
            return getPackageName();
        }
        return processName;
    }

    /**
     * Any exception, including a NullPointerException when called before onCreate sets the
     * instance, is logged instead of thrown.
     */
    public static void startActivitySafe(Intent intent) {
        try {
            instance.startActivity(intent);
        } catch (Exception e) {
            Logger.error("VoiceApplication", e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Detaches the React listener added in onCreate.
        unregisterReactListener();
    }

    public ReactContext getReactContext() {
        return reactContext;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    private void registerReactListener() {
        reactNativeHost.getReactInstanceManager().addReactInstanceEventListener(reactEventListener);
    }

    private void unregisterReactListener() {
        reactNativeHost.getReactInstanceManager().removeReactInstanceEventListener(reactEventListener);
    }
}

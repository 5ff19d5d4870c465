/*
 * Singleton front end to the native speech SDK. It owns the CommonInterface JNI wrapper and the
 * TVSCallBack that receives native callbacks, and it routes most settings through aisdkSetConfig
 * with a numeric key. startUp stores the application context, parses the app info JSON, starts
 * EnvironmentManager, runs the native init with the configured key and token, then sets QUA,
 * response version and channel. A non-zero init result clears the context again so that a later
 * startUp can retry; getApplication, getGuidStr and getQua depend on that context.
 * EnvironmentManager, SpeechConfig and OfflineLogManager call back into this instance.
 */
package com.tencent.ai.sdk.control;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ai.sdk.log.ContextHolder;
import com.tencent.ai.sdk.config.AppConfig;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.VoiceOnlineInterface;
import com.tencent.ai.sdk.utils.FileUtils;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.VersionUtils;

import java.io.File;

import org.json.JSONObject;

public class SpeechManager {
    private static final String TAG = "SpeechManager";
    private boolean isManualMode = false;
    private static SpeechManager sInstance;

    public static final int VOICE_OFFLINE_LOG_LEVEL_NONE = 1;
    public static final int VOICE_OFFLINE_LOG_LEVEL_ERROR = 2;
    public static final int VOICE_OFFLINE_LOG_LEVEL_WARN = 3;
    public static final int VOICE_OFFLINE_LOG_LEVEL_INFO = 4;
    public static final int VOICE_OFFLINE_LOG_LEVEL_DEBUG = 5;
    public static final int VOICE_OFFLINE_TIME_FOMAT_NOMAL = 1;
    public static final int VOICE_OFFLINE_TIME_FOMAT_MM = 2;

    private CommonInterface mControl;
    private TVSCallBack mCallback;
    private String chanel;
    private Context mContext;
    private String productName;
    private String packageName;
    private String vendor;

    /**
     * The response version sent to native by setAiConfig during startUp and by
     * setRespSpeakVersion; it defaults to 1.
     */
    private int speakVersion = 1;

    private boolean isPcm;

    public static SpeechManager getInstance() {
        if (sInstance == null) {
            synchronized (SpeechManager.class) {
                if (sInstance == null) {
                    sInstance = new SpeechManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Only builds the JNI wrapper and the callback; startUp later checks mControl.isLoadSuccess to
     * decide whether it can proceed.
     */
    private SpeechManager() {
        mControl = new CommonInterface();
        mCallback = new TVSCallBack();
    }
    public int startUp(Context context, String updateUrl) {
        int ret = 0;
        // Once a context is set, startUp returns 0 without doing anything. With no context and a
        // failed native load, it returns -1.
        if (mContext == null && mControl.isLoadSuccess()) {
            synchronized (SpeechManager.class) {
                // Rechecked under the lock so that two threads racing past the outer check run the
                // initialisation only once.
                if (mContext == null) {
                    ContextHolder.getInstance().setContext(context);

                    // EnvironmentManager's constructor reads this field through getApplication, so
                    // it must be assigned before initEnv below.
                    mContext = context.getApplicationContext();
                    packageName = mContext.getPackageName();

                    // Must run before updateSemanticConfig, because it fills AppConfig with the
                    // key and token that the init reads.
                    parseAppInfo(updateUrl);

                    EnvironmentManager.setTestEnvironment(false);
                    EnvironmentManager.getInstance().initEnv();

                    ret = updateSemanticConfig();
                    // Runs even when init failed, and its result is ignored.
                    setAiConfig();

                    if (ret != 0) {
                        // Clearing the context lets a later startUp rerun the whole sequence, and
                        // makes getGuidStr and getQua return their fallbacks.
                        mContext = null;
                    } else {
                        SpeechConfig.getInstance().loadConfig();
                    }
                }
            }
        } else if (mContext == null) {
            ret = -1;
            LogUtils.error(TAG, "startUp, ret = " + ret);
        }

        return ret;
    }

    /**
     * Returns -2 when AppConfig is not configured, 20002 when the native library did not load, and
     * 10103 when there is no storage root. Otherwise it returns the native init result, or the
     * result of setCallback when init succeeded.
     */
    private int updateSemanticConfig() {
        int ret;
        if (AppConfig.isConfigured()) {
            String appKey = AppConfig.getAppKey();
            String appToken = AppConfig.getToken();

            LogUtils.debug(TAG, "AppKey = " + appKey + "__AppToken = ***");

            if (mControl.isLoadSuccess()) {
                File root = FileUtils.getStorageDir();
                if (root == null) {
                    ret = 10103;
                } else {
                    String resDir = root.getAbsolutePath();
                    // Example: root /sdcard and package a.b give /sdcard/Android/data/a.b/files as
                    // the data directory and /sdcard/dobby/aiguid as the guid directory.
                    String dir = resDir + "/Android/data/"
                            + mContext.getPackageName() + "/files";
                    String guidDir = resDir + "/dobby/aiguid";
                    ret = mControl.aisdkInit(dir, guidDir, appKey, appToken);
                    if (ret == 0) {
                        LogUtils.debug(TAG, "aisdkInit success!");
                        ret = mControl.setCallback(mCallback);
                    }
                }
            } else {
                ret = 20002;
            }
        } else {
            ret = -2;
            LogUtils.debug(TAG, "Load AppKey failed!");
        }

        return ret;
    }

    public String getGuidStr() {
        // Before startUp, a fixed all-zero string is returned; afterwards, the value comes from
        // native config key 15.
        String guid = "00000000000000000000000000000000";
        if (mContext == null) {
            return guid;
        } else {
            return aisdkGetConfig(15);
        }
    }

    public String getQua() {
        String quaStr = "";
        if (mContext == null) {
            return quaStr;
        } else {
            return aisdkGetConfig(16);
        }
    }

    public TVSCallBack getTVSCallback() {
        return mCallback;
    }

    /**
     * Sends the QUA fields with platform "ADR", the response version, the channel only when it is
     * non-empty, and key 6004 = "1". It always returns 0.
     */
    private int setAiConfig() {
        LogUtils.debug(TAG, "QUA message: productName = " + productName
                + " - version = " + VersionUtils.getVersion() + " - versionNum = " + VersionUtils.getVersionNum()
                + " - packageName = " + packageName + " - device = " + AppConfig.getDeviceName());
        mControl.aisdkSetQUA("ADR",
                vendor,
                productName,
                VersionUtils.getVersionNum(),
                packageName,
                AppConfig.getDeviceName());


        mControl.aisdkSetRspVersion(speakVersion);

        if (!TextUtils.isEmpty(chanel)) {
            mControl.aisdkSetChannel(chanel);
        }

        aisdkSetConfig(6004, "1");

        return 0;
    }

    public int setOfflineLogLevel(int level, int fileLevel) {
        return OfflineLogManager.getInstance().setLogLevel(mContext, level, fileLevel);
    }

    /**
     * AppConfig's current values change before the native call, and setConfig runs only when
     * native accepts. Null input or a native failure returns 10106, and the values set by the
     * first call are not rolled back.
     */
    public int setAppKeyAndAccessToken(String appKey, String accessToken) {
        if (appKey != null && accessToken != null) {
            // first set current values
            AppConfig.setAppKeyAndToken(appKey, accessToken);

            // set config to aisdk
            int ret = aisdkSetConfig(12, appKey + "|" + accessToken);
            if (ret == 0) {
                AppConfig.setConfig(appKey, accessToken, AppConfig.getDeviceName());
                return 0;
            }
        }
        return 10106;
    }

    public int setAiQua(String vendor, String productName, String deviceName) {
        // Null vendor or product name become empty strings, so the QUA call never receives null
        // for either.
        this.productName = productName == null? "" : productName;
        this.vendor = vendor == null? "" : vendor;
        AppConfig.setDeviceName(deviceName);
        mControl.aisdkSetQUA("ADR",
                this.vendor,
                this.productName,
                VersionUtils.getVersionNum(),
                packageName,
                AppConfig.getDeviceName());
        return 0;
    }

    public void setRespSpeakVersion(int version) {
        speakVersion = version;
        mControl.aisdkSetRspVersion(speakVersion);
    }

    public int setReqTimeout(int timeout) {
        return aisdkSetConfig(4, String.valueOf(timeout));
    }

    public void setManualMode(boolean value) {
        isManualMode = value;
    }

    public  boolean getIsManualMode() {
        return isManualMode;
    }

    /**
     * Missing fields become empty strings through optString. Invalid JSON or a missing info object
     * throws, the exception is ignored, and the fields keep their earlier values.
     */
    private void parseAppInfo(String updateUrl) {
        try {
            JSONObject obj = new JSONObject(updateUrl);
            JSONObject info = obj.optJSONObject("info");
            productName = info.optString("productName");
            chanel = info.optString("CHID");
            String newAppKey = info.optString("appkey");
            String newToken = info.optString("token");
            String newDeviceName = info.optString("deviceName");
            String ven = info.optString("vendor");
            // An empty vendor falls back to a fixed default vendor name.
            this.vendor = TextUtils.isEmpty(ven) ? "tencent" : ven;
            AppConfig.setConfig(newAppKey, newToken, newDeviceName);
        } catch (Exception ignore) {
        }
    }

    public int setAsrDomain(int domain) {
        return aisdkSetConfig(10, String.valueOf(domain));
    }

    public void setCurrentLocation(Location location) {
        // Sent as "longitude|latitude"; a null location throws.
        aisdkSetConfig(9, location.getLongitude() + "|" + location.getLatitude());
    }

    public void setSilenceTimeout(int timeout) {
        // Values of 5000 or below are ignored silently. Larger values are stored in SpeechConfig
        // and then read back from there to send to native.
        if (timeout > 5000) {
            SpeechConfig.getInstance().setSilenceTimeout(timeout);
            aisdkSetConfig(VoiceOnlineInterface.AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT,
                    String.valueOf(SpeechConfig.getInstance().getSilenceTimeout()));
        }
    }

    public void setSilenceTime(int time) {
        // Only values above 500 are accepted: 500 is ignored, while 600 is stored and sent as
        // "600".
        if (time > 500) {
            SpeechConfig.getInstance().setSilenceTime(time);
            aisdkSetConfig(VoiceOnlineInterface.AISDK_CONFIG_VOICE_ONLINE_SIL_TIME,
                    String.valueOf(SpeechConfig.getInstance().getSilenceTime()));
        }
    }

    public void setDisplayLog(boolean isDisplay) {
        LogUtils.setConsoleEnabled(isDisplay);
    }

    public void setTestEnvironment(boolean isTest) {
        EnvironmentManager.setTestEnvironment(isTest);
        // Also sets native config key 1, so the local flag and the native SDK agree.
        int ret = aisdkSetConfig(1,isTest ? "1" : "0");
        LogUtils.debug(TAG,"setTestEnvironment ret is "+ret);
    }

    public int aisdkSetConfig(int key, String val) {
        int ret = mControl.aisdkSetConfig(key, val);
        // key 12 carries the app key and access token
        String shownVal = key == 12 ? "***" : val;
        LogUtils.debug(TAG, "aisdkSetConfig key is " + key + "-- value is " + shownVal + " -- ret is " + ret);
        return ret;
    }

    public String aisdkGetConfig(int key) {
        return mControl.aisdkGetConfig(key);
    }

    public void addCallback(int key, Handler.Callback callback) {
        mCallback.addCallback(key, callback);
    }

    public void removeCallback(int key) {
        mCallback.removeCallback(key);
    }

    /**
     * Returns null until a successful startUp, and again after destory.
     */
    public static Context getApplication() {
        return getInstance().getContext();
    }

    public String getLinuxVersion() {
        return mControl.aisdkGetVersion();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductName() {
        return productName == null? "" : productName;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Only clears the context, under the same lock that startUp uses, so the next startUp runs the
     * full initialisation again.
     */
    public void destory() {
        synchronized (SpeechManager.class) {
            mContext = null;
        }
    }

    private boolean savePcm;

    /**
     * 是否存储语音文件
     */
    public boolean isSavePcm() {
        return savePcm;
    }

    public void setSavePcm(boolean isSavePcm) {
        savePcm = isSavePcm;
    }

    public boolean isPcm() {
        return isPcm;
    }

    public void setPcm(boolean pcm) {
        isPcm = pcm;
    }
}

/*
 * Holds the silence time, silence timeout and an extra mode value, and can override them from a
 * config file under external storage. loadConfig reads tsr_conf.cfg through ConfigUtils and copies
 * its timing fields and extra mode. It then pushes the save-speech and speak-version flags into
 * the native SDK through SpeechManager and switches LogUtils console and file output.
 * SpeechManager's setters write here first, then forward the stored value to the native layer.
 */
package com.tencent.ai.sdk.control;

import android.os.Environment;

import com.tencent.ai.sdk.jni.VoiceOnlineInterface;
import com.tencent.ai.sdk.utils.ConfigUtils;
import com.tencent.ai.sdk.utils.LogUtils;

public class SpeechConfig {
    private static SpeechConfig instance;
    private static final String configDir = Environment.getExternalStorageDirectory() + "/tencent/config";

    /**
     * Defaults of 500 and 10000 apply until loadConfig finds data or a setter replaces them.
     */
    private int silenceTime = 500;
    private int extraMode = 0;
    private int silenceTimeout = 10000;
    private boolean loaded = false;

    public static SpeechConfig getInstance() {
        if (instance == null) {
            synchronized (SpeechConfig.class) {
                if (instance == null) {
                    instance = new SpeechConfig();
                }
            }
        }
        return instance;
    }

    public void loadConfig() {
        if (!loaded) {
            // Checked again under the class lock so that concurrent callers do not read the file
            // at the same time.
            synchronized (SpeechConfig.class) {
                if (!loaded) {
                    String path = configDir + "/tsr_conf.cfg";
                    ConfigUtils.ConfigData data = ConfigUtils.loadConfigData(path);
                    // When ConfigUtils returns null, every field, the native config and the
                    // logging switches are left unchanged.
                    if (data != null) {
                        silenceTime = data.silenceTime;
                        silenceTimeout = data.silenceTimeout;
                        SpeechManager.getInstance().aisdkSetConfig(VoiceOnlineInterface.AISDK_CONFIG_VOICE_SAVE_SPEECH, data.saveSpeech ? "1" : "0");
                        // The speak-version flag maps to "2" when set and to "1" otherwise under
                        // config key 17.
                        SpeechManager.getInstance().aisdkSetConfig(17, data.speakVersion2 ? "2" : "1");
                        extraMode = data.extraMode;

                        LogUtils.setConsoleEnabled(data.consoleEnabled);
                        LogUtils.setFileEnabled(data.fileEnabled);
                    }
                }
            }
        }
    }

    public int getSilenceTime() {
        return silenceTime;
    }

    public void setSilenceTime(int silenceTime) {
        this.silenceTime = silenceTime;
    }

    public int getSilenceTimeout() {
        return silenceTimeout;
    }

    public void setSilenceTimeout(int silenceTimeout) {
        this.silenceTimeout = silenceTimeout;
    }

    public int getExtraMode() {
        return extraMode;
    }
}

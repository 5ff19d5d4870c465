/*
 * Holds the offline recognizer's log level, file log level and log directory, and applies them
 * through OfflineVoiceManager before passing them on to registered callbacks. setLogLevel builds
 * the app-specific files directory under the storage root FileUtils reports. State is updated only
 * when the native call returns 0. Notification walks the listener list while holding the list's
 * own lock.
 */
package com.tencent.ai.sdk.control;

import android.content.Context;

import com.tencent.ai.sdk.recognition.OfflineVoiceManager;
import com.tencent.ai.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class OfflineLogManager {
    private static OfflineLogManager instance;
    private boolean initialized = false;
    /**
     * Both levels start at VOICE_OFFLINE_LOG_LEVEL_NONE (1) and change only after a successful
     * setLogLevel.
     */
    private int logLevel = SpeechManager.VOICE_OFFLINE_LOG_LEVEL_NONE;
    private int fileLevel = SpeechManager.VOICE_OFFLINE_LOG_LEVEL_NONE;
    private String logPath;
    private final ArrayList<OfflineLogCallback> listeners = new ArrayList<>();

    public static OfflineLogManager getInstance() {
        if (instance == null) {
            synchronized (OfflineLogManager.class) {
                if (instance == null) {
                    instance = new OfflineLogManager();
                }
            }
        }
        return instance;
    }

    public int setLogLevel(Context context, int logLevel, int fileLevel) {
        if (context == null) {
            // A null context returns 21004 before any path or level changes.
            return 21004;
        }

        int ret;
        File root = FileUtils.getStorageDir();
        if (root == null) {
            ret = 10103;
        } else {
            String resDir = root.getAbsolutePath() + "/Android/data/"
                    + context.getPackageName() + "/files";
            // logPath is recorded even if the native call below fails, whereas the levels and the
            // initialized flag change only on success.
            logPath = resDir;

            ret = OfflineVoiceManager.getInstance().setLogLevel(resDir, logLevel, fileLevel);
            if (ret == 0) {
                this.logLevel = logLevel;
                this.fileLevel = fileLevel;
                initialized = true;
                // notifyListeners always returns 0, so a successful call returns 0 and the
                // callbacks' own return values are ignored.
                ret = notifyListeners(logPath, logLevel, fileLevel);
            }
        }

        return ret;
    }

    private int notifyListeners(String path, int logLevel, int fileLevel) {
        synchronized (listeners) {
            for (OfflineLogCallback callback : listeners) {
                callback.onLogLevelChanged(path, logLevel, fileLevel);
            }
        }

        return 0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public int getFileLevel() {
        return fileLevel;
    }

    public String getLogPath() {
        return logPath;
    }

    /**
     * Called synchronously, on the thread that called setLogLevel, with the directory and both
     * levels after each successful change.
     */
    public interface OfflineLogCallback {
        int onLogLevelChanged(String path, int logLevel, int fileLevel);
    }
}

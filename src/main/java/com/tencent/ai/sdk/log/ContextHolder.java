/*
 * Keeps one application context for the SDK and sends each log line to logcat, to an appended
 * file, or both. Two switches choose the targets; the console starts on and the file starts off.
 * File writes are serialized by the instance lock and are skipped until a context has been set.
 */
package com.tencent.ai.sdk.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the SDK's context and writes its log: to logcat while the console is enabled, and to
 * files/aisdk.log under the context while the file is enabled.
 */
public class ContextHolder {
    private static ContextHolder instance;
    private Context context;
    private boolean consoleEnabled = true;
    private boolean fileEnabled = false;

    public static synchronized ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Only the application context is kept, never the one passed in; a null argument throws
        // here.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public void setFileEnabled(boolean enabled) {
        fileEnabled = enabled;
    }

    public void log(char level, String tag, String content, Throwable tr) {
        if (consoleEnabled) {
            String text = tr == null ? content : content + '\n' + Log.getStackTraceString(tr);
            switch (level) {
                case 'v': Log.v(tag, text); break;
                case 'd': Log.d(tag, text); break;
                case 'i': Log.i(tag, text); break;
                case 'w': Log.w(tag, text); break;
                // Any level other than 'v', 'd', 'i' or 'w', such as 'e', is logged as an error.
                default: Log.e(tag, text); break;
            }
        }
        if (fileEnabled && context != null) {
            writeFile(level, tag, content, tr);
        }
    }

    private synchronized void writeFile(char level, String tag, String content, Throwable tr) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode for each entry, so every call adds to it, and the
        // writer is closed again after that one entry.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "aisdk.log"), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + content + "\n");
            if (tr != null) {
                writer.write(Log.getStackTraceString(tr) + "\n");
            }
        } catch (Exception e) {
            // A failed write only goes to logcat, so logging never throws to its caller.
            Log.e("ContextHolder2", "log file write failed", e);
        }
    }
}

package com.qq.jutil.j4log;

import android.util.Log;

/**
 * Named logger of the j4log library, written to android.util.Log under its name.
 */
public class Logger {
    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    /**
     * Each call builds a new Logger.
     */
    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void info(String message) {
        // A null message is written as the text "null".
        Log.i(name, String.valueOf(message));
    }

    public void info(String message, Throwable throwable) {
        Log.i(name, String.valueOf(message), throwable);
    }
}

/*
 * Manages two independent PCM files in the cache folder: a recording stream and a TTS dump stream.
 * Each is opened by a begin call, fed by write calls and closed by an end call. Every public
 * method locks the class, so writes from one thread and begin or end calls from another never
 * interleave. A begin first closes any open stream of the same kind.
 */
package com.tencent.ai.voiceservice.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the last recorded voice (record_*.pcm) and the last spoken audio (tts_dump.pcm) as raw PCM
 * files in the app's cache folder.
 */
public class VoiceUtils {

    private static FileOutputStream recordStream;
    private static String recordFileName;
    private static FileOutputStream dumpStream;

    private static File cacheDir() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getCacheDir();
    }

    public static synchronized void beginRecordFile() {
        // Closes the previous recording first. recordFileName is replaced only when the new file
        // opens, so after a failed open it still names the old file.
        endRecordFile();
        File dir = cacheDir();
        if (dir == null) {
            return;
        }
        // A timestamped name gives each recording its own file; nothing here removes older record
        // files.
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".pcm");
        try {
            recordStream = new FileOutputStream(file);
            recordFileName = file.getAbsolutePath();
        } catch (IOException e) {
            Logger.logException("VoiceUtils", e);
        }
    }

    public static synchronized void writeRecordFile(byte[] data) {
        recordStream = write(recordStream, data);
    }

    public static synchronized void endRecordFile() {
        recordStream = close(recordStream);
    }

    public static synchronized String getRecordFileName() {
        return recordFileName;
    }

    public static synchronized void startDump() {
        stopDump();
        File dir = cacheDir();
        if (dir == null) {
            return;
        }
        try {
            // Uses one fixed name, so each startDump truncates the previous dump.
            dumpStream = new FileOutputStream(new File(dir, "tts_dump.pcm"));
        } catch (IOException e) {
            Logger.logException("VoiceUtils", e);
        }
    }

    public static synchronized void writeDump(byte[] data) {
        dumpStream = write(dumpStream, data);
    }

    public static synchronized void stopDump() {
        dumpStream = close(dumpStream);
    }

    private static FileOutputStream write(FileOutputStream stream, byte[] data) {
        if (stream == null || data == null) {
            // A stream that is closed or was never opened stays null, so writes before a begin or
            // after an end are ignored.
            return stream;
        }
        try {
            stream.write(data);
            return stream;
        } catch (IOException e) {
            Logger.logException("VoiceUtils", e);
            // A failed write closes the stream, and the null it returns clears the caller's field,
            // so later writes are ignored until the next begin.
            return close(stream);
        }
    }

    private static FileOutputStream close(FileOutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.logException("VoiceUtils", e);
            }
        }
        // Always returns null so that callers assign the result back and the field never holds a
        // closed stream.
        return null;
    }
}

package com.tencent.ai.sdk.utils;

import com.tencent.ai.sdk.control.SpeechManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Cache files of synthesized audio, under the app's cache folder: cache/&lt;dir&gt;/&lt;name&gt;.
 */
public class CacheFileUtil {

    /**
     * Returns null when the file can't be opened.
     */
    public static FileOutputStream openCacheFile(String dir, String name) {
        try {
            // The result of mkdirs is not checked. If the folder is missing, the open below throws
            // and null is returned.
            File folder = new File(SpeechManager.getApplication().getCacheDir(), dir);
            folder.mkdirs();
            // Separators in name become '_', so "a/b" is one file, a_b, in the folder. An existing
            // file of that name is truncated.
            return new FileOutputStream(new File(folder, name.replace(File.separatorChar, '_')));
        } catch (Exception e) {
            LogUtils.errorWithThrowable("CacheFileUtil", "openCacheFile " + name, e);
            return null;
        }
    }

    /**
     * Appends data (when not null), then closes the stream if close is set.
     */
    public static void writeCacheFile(FileOutputStream stream, byte[] data, boolean close) {
        // A null stream, from a failed open, is ignored, so openCacheFile's result can be passed
        // straight in.
        if (stream == null) {
            return;
        }
        try {
            if (data != null) {
                stream.write(data);
            }
            // Pass close only with the last block. Writes after it fail and are only logged.
            if (close) {
                stream.close();
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("CacheFileUtil", "writeCacheFile", e);
        }
    }
}

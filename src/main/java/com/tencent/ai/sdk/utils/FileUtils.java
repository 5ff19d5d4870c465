package com.tencent.ai.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Storage root and whole-file text reads and writes (UTF-8) for the SDK's data files.
 */
public class FileUtils {

    /**
     * Returns the external storage root, or null while it is not mounted.
     */
    public static File getStorageDir() {
        // Any state but mounted, including read-only, returns null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Returns the file's text, or null when it can't be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        // Both a missing path and a directory return null.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // One read may return fewer bytes than asked, so this loops until the buffer is full.
            // If the file shrinks meanwhile, only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("FileUtils", "readFile " + path, e);
            return null;
        }
    }

    public static boolean writeFile(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are made first. If that fails, the open below throws and false is
        // returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Replaces any existing content. content must not be null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            LogUtils.errorWithThrowable("FileUtils", "writeFile " + path, e);
            return false;
        }
    }
}

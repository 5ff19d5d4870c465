package com.tencent.voice.service.layer.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.ai.voiceservice.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for downloaded packages, the wake-up model folder and the default alarm sounds.
 */
public class FileUtil {

    public static boolean fileExists(String path) {
        // A null path counts as not existing.
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteRecursively(File file) {
        // False for a null or missing file.
        if (file == null || !file.exists()) {
            return false;
        }
        // Null for a plain file or an unreadable folder; then only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. A child left behind makes the folder's delete, and so
                // the return value, false.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * A file under the external storage directory, at the given relative path.
     */
    public static File getExternalFile(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath);
    }

    /**
     * Copies one asset to the given path, making its folders. Returns false when the copy fails.
     */
    public static boolean copyAssetToFile(Context context, String assetName, String destPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // A failure in open or in the copy is logged and returns false.
            return copyStreamToFile(in, new File(destPath));
        } catch (IOException e) {
            Logger.error("FileUtil", "copyAssetToFile " + assetName + " failed: " + e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    static boolean copyStreamToFile(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored. If it fails, FileOutputStream below throws.
            parent.mkdirs();
        }
        // Overwrites any existing file at dest.
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Returns only true; every failure throws IOException.
            return true;
        } finally {
            // Closes only out. in belongs to the caller.
            out.close();
        }
    }

    /**
     * Close errors are swallowed so a finally block does not replace the earlier result or
     * exception.
     */
    static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}

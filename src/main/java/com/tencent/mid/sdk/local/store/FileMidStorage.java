/*
 * Keeps the MID record as a plain file at .mid/record under the external storage root, so it
 * outlives the app's private data. isEnabled allows its use only when storage is mounted and the
 * write-external-storage permission is granted. getKey reads the whole file back as a string,
 * giving null when the file is missing or a read fails. saveRaw overwrites the file, creating its
 * folder first.
 */
package com.tencent.mid.sdk.local.store;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** The MID record in a file on shared storage, where the other apps of the maker find it. */
final class FileMidStorage extends MidStorage {

    FileMidStorage(Context context) {
        super(context);
    }

    private File file() {
        return new File(Environment.getExternalStorageDirectory(), ".mid/record");
    }

    @Override
    protected boolean isEnabled() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected String getKey() {
        File file = file();
        if (!file.isFile()) {
            return null;
        }
        // The array is sized from the file's length at this moment; if the file shrinks, the loop
        // stops early and only the bytes actually read are decoded.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new String(data, 0, read);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void saveRaw(String raw) {
        File file = file();
        // The result of mkdirs is ignored; if the folder cannot be made, the open below fails and
        // the error is logged.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Both getBytes here and the String constructor in getKey use the platform default
            // charset, so a record reads back as written on the same device.
            out.write(raw.getBytes());
        } catch (IOException e) {
            android.util.Log.w("MID", e);
        }
    }
}

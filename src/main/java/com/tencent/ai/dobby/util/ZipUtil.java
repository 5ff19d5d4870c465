/*
 * Copies one file from disk into the caller's open ZipOutputStream as a single entry named after
 * the file, and reports success as a boolean. The caller owns the stream and must close it.
 */
package com.tencent.ai.dobby.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static boolean addFileToZip(ZipOutputStream zos, String sourceFile) {
        if (TextUtils.isEmpty(sourceFile)) {
            return false;
        }
        // The entry name is the text after the last slash, so "/sdcard/logs/a.txt" gives "a.txt".
        // A path with no slash gives lastIndexOf of -1 plus 1, which is 0, so the whole string is
        // used.
        String fileName = sourceFile
                .substring(sourceFile.lastIndexOf("/") + 1);
        ZipEntry zipEntry = new ZipEntry(fileName);
        File sfile = new File(sourceFile);

        BufferedInputStream bfis = null;
        try {
            bfis = new BufferedInputStream(new FileInputStream(sfile), 1024);
            // The input file is opened before the entry is started, so a missing file fails before
            // anything is written to the zip.
            zos.putNextEntry(zipEntry);
            byte count[] = new byte[4096];
            int bread = -1;
            while ((bread = bfis.read(count)) != -1) {
                zos.write(count, 0, bread);
            }
        } catch (Exception e) {
            // 读写失败时返回false
            return false;
        } finally {
            // This runs on every path. An IOException from flush or closeEntry makes the method
            // return false even after a full copy, because a return in finally replaces the
            // earlier result.
            try {
                if (bfis != null) {
                    bfis.close();
                }
                zos.flush();
                zos.closeEntry();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Computes a file's MD5 as hex text by streaming it in 8 KB chunks, returning null when anything
 * fails.
 */
package com.tencent.tms.qube.storage;

import com.tencent.tms.remote.net.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileMd5 {
    /**
     * Wraps the path in a File; a missing file ends with null from md5ForFile.
     */
    public static String md5ForPath(String path) {
        File file = new File(path);
        return md5ForFile(file);
    }
    
    /**
     * 计算文件的MD5值
     * @param fp
     * @return 出错时返回null
     */
    public static String md5ForFile(File fp) {
        MessageDigest md5;
        String valueMd5= null;
        InputStream in = null;

        try {
            in = new FileInputStream(fp);
            byte buffer[] = new byte[8192];
            // 获取MD5转换器
            int len;
            md5 = MessageDigest.getInstance("MD5");
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            // Reached only after the whole file is read, so any exception above leaves valueMd5
            // null.
            valueMd5 = HexUtil.toHex(md5.digest());
        } catch (Exception e) {
        } finally {
            // Runs on success and failure alike, so the stream is closed either way.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return valueMd5;
    }
}

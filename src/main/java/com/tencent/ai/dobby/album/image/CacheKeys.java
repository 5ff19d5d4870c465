package com.tencent.ai.dobby.album.image;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys of the photo cache: the MD5 of the photo's file path, in hex.
 */
public class CacheKeys {

    /**
     * Digest bytes become two lowercase hex digits each, so the key is always 32 characters. If
     * MD5 or UTF-8 is missing, the path itself is the key.
     */
    public static String keyOf(String path) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"))) {
                // The mask turns the signed byte into 0..255, so 0xF0 prints "f0".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return path;
        }
    }
}

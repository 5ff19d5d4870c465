/*
 * Downloads an alarm tone over HTTP and caches it as a fixed-name file in the app cache directory.
 * downloadAlarmMusic posts an empty form body with one extra header to the given URL, then passes
 * the response bytes to saveBytesToFile. It returns the saved absolute path, or null when the
 * request or the write fails. Every download overwrites the same file, so the cache holds one tone
 * at a time.
 */
package com.tencent.voice.service.layer.reminder;

import android.content.Context;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.utils.HttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;

public class MusicDownloader {

    public static String downloadAlarmMusic(Context context, String url) {
        String result = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            byte[] data = HttpUtils.executeForBytes(HttpUtils.buildPost(url, entity, (Header) new BasicHeader("TVS", "header")));

            // A null byte array makes saveBytesToFile return null, which is the same result the
            // caller gets from a failed request.
            result = saveBytesToFile(data, context.getCacheDir().getAbsolutePath(), "AlarmMusicDefault.mp3");

        } catch (Exception e) {
            // Any exception, such as a malformed URL or a network error, is logged and leaves the
            // result null.
            Logger.info("MusicDownloadManager", "download:" + e.toString());
            e.printStackTrace();
        }
        return result;
    }


    private static String saveBytesToFile(byte[] buf, String path, String fileName) {
        if (buf == null) {
            Logger.error("MusicDownloadManager", "byte2File buf == null, return!");
            return null;
        }
        File targetFile = null;
        BufferedOutputStream bufferedWriter = null;
        FileOutputStream fileWriter = null;
        try {
            File f_path = new File(path);
            if (!f_path.exists() && f_path.isDirectory()) {
                Logger.info("MusicDownloadManager", "dir not exist or dir is Directory -> mkdirs()");
                f_path.mkdirs();
            }
            targetFile = new File(path + File.separator + fileName);
            // FileOutputStream truncates an existing file, so the previous tone is replaced, not
            // appended to.
            fileWriter = new FileOutputStream(targetFile);
            bufferedWriter = new BufferedOutputStream(fileWriter);
            bufferedWriter.write(buf);
        } catch (Exception e) {
            Logger.info("MusicDownloadManager", "byte2File:" + e.toString());
            e.printStackTrace();
            // Clearing targetFile makes the method return null once the streams are closed in
            // finally.
            targetFile = null;
        } finally {
            if (bufferedWriter != null) {
                try {
                    // Closing the buffered stream flushes it and closes fileWriter; the second
                    // close then has no further effect.
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (targetFile == null) {
            Logger.info("MusicDownloadManager", "byte2File return : null .");
            return null;
        }
        Logger.info("MusicDownloadManager", "byte2File return :" + targetFile.getAbsolutePath());
        return targetFile.getAbsolutePath();
    }

}

/*
 * Downloads the APK described by an ApkInfo inside a dialog and, once the file exists and its MD5
 * matches, opens the system package installer for it. Attaching the dialog to a window posts
 * message 2000 to a private HandlerThread, which picks a writable directory, reuses or inserts a
 * record in ApkRecordStore and starts a downloader task, passing this dialog into it. setApkInfo
 * must be called before the dialog is shown, because the background handler and startInstall read
 * apkInfo. The overridden callbacks d, g and m update the progress views, switch the single button
 * into install mode and mark the record complete, and the button cancels or installs depending on
 * its current text.
 */
package com.tencent.ai.dobby.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.halley.common.a_2;
import com.tencent.halley.downloader.DownloaderFactory;
import com.tencent.halley.downloader.b_2;
import com.tencent.halley.downloader.c_2;
import com.tencent.voice.service.layer.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import dravebex.ApkInfo;

/**
 * Implements c_2 so the dialog itself can be handed to the task it starts; of its thirteen
 * overrides only d, g and m have a body.
 */
public class DownloadDialog extends Dialog implements View.OnClickListener, c_2
{
    private TextView statusText = null;
    private TextView cancelButton = null;
    private TextView progressText = null;
    private ProgressBar progressBar = null;

    private Context context = null;
    /**
     * Stays null until setApkInfo; read on the download thread in handleMessage, in startInstall,
     * and passed to ApkRecordStore in m.
     */
    private ApkInfo apkInfo = null;

    private HandlerThread downloadThread = null;
    private Handler downloadHandler = null;
    /**
     * Null until the start message has been handled, so onClick checks it before cancelling.
     */
    private b_2 downloadTask = null;

    public DownloadDialog(@NonNull Context context) {
        super(context);
        downloadThread  = null;
        this.context = context;
        initViews();
    }

    @SuppressLint("NewApi")
    public static File getDownloadDir(Context context)
    {
        boolean canUseExternal = true;
        // Below API 23, or with a null context, no permission check is made and the shared
        // external paths are tried.
        if (context != null && Build.VERSION.SDK_INT >= 23) {
            context = context.getApplicationContext();
            // A non-zero result means the permission is not granted, since PERMISSION_GRANTED is
            // 0.
            if (context.getApplicationContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                canUseExternal = false;
            }
        }

        File dir;
        if (canUseExternal) {
            try {
                // The primary external directory may be unwritable, and any exception here only
                // falls through to the fixed paths below.
                dir = Environment.getExternalStorageDirectory();
                if (dir != null && dir.canWrite()) {
                    return dir;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Each fixed fallback path must both exist and be writable before it is returned.
            dir = new File("/mnt/sdcard");
            if ((dir != null) && (dir.exists()) && (dir.canWrite())) {
                return dir;
            }
            dir = new File("/storage/sdcard0");
            if ((dir != null) && (dir.exists()) && (dir.canWrite())) {
                return dir;
            }
        }
        else {
            // without storage permission fall back to the app's own external files directory
            try {
                // Without the permission, the app-specific external files directory is used
                // instead; a null result ends at the final return null.
                dir = context.getExternalFilesDir(null);
            }
            catch (Exception e) {
                e.printStackTrace();
                String path;
                try {
                    // Builds the same <external>/Android/data/<package>/files layout by hand when
                    // the framework call throws.
                    path = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + context.getApplicationInfo().packageName + File.separator + "files";
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                    return null;
                }
                dir = new File(path);
            }

            if (dir != null) {
                if (!dir.exists()) {
                    // The mkdirs result is ignored; the exists and canWrite check below decides.
                    dir.mkdirs();
                }
                if (dir.exists() && dir.canWrite()) {
                    return dir;
                }
            }
        }
        return null;
    }

    private void initViews() {
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_dialog);

        statusText = (TextView) findViewById(R.id.downloadingTxt);

        cancelButton = (TextView) findViewById(R.id.downloadCancelBtn);
        cancelButton.setOnClickListener(this);

        progressText = (TextView) findViewById(R.id.downloadProgressTxt);
        progressText.setText(String.format(context.getString(R.string.downloading_progress), 0));

        progressBar = (ProgressBar) findViewById(R.id.downloadingProgressBar);

        // The background looper keeps directory checks, record lookups and downloader calls off
        // the main thread.
        downloadThread = new HandlerThread("DownloadThread");
        downloadThread.start();
        downloadHandler = new Handler(downloadThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg) {
                // 2000 is the only message acted on; onAttachedToWindow sends it.
                if (msg.what == 2000) {

                    String filePath = "";
                    String fileName = "";

                    File file = getDownloadDir(context);
                    if (file != null) {
                        filePath = file.getAbsolutePath();
                        // For example, a versionName of 2.1.0 gives the file name 2.1.0.apk.
                        fileName = apkInfo.versionName + ".apk";
                    }
                    else {
                        // With no writable directory nothing is started and the dialog stays at
                        // its initial progress.
                        return;
                    }

                    Logger.log("DownloadDialog", "addUpdateTask filePath + fileName:" + filePath + "/" + fileName);

                    long taskId = -1;
                    // With an existing record, each listed task is tested on two counts: its a_6()
                    // equals the download URL and the path from its e() exists.
                    if (ApkRecordStore.hasRecord(context, apkInfo)) {
                        try {
                            for (Object taskInfo : DownloaderFactory.getDownloader().a()) {
                                if (taskInfo instanceof b_2) {
                                    b_2 iDownloaderInfo = (b_2) taskInfo;
                                    if (apkInfo.downloadUrl.equals(iDownloaderInfo.a_6()) && FileUtil.fileExists(iDownloaderInfo.e())) {
                                        Logger.log("DownloadDialog", "\u4efb\u52a1\u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u76f4\u63a5\u5b89\u88c5");
                                        // showDownloadComplete changes views, so it is posted to
                                        // the main looper, and the return skips creating a new
                                        // task.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showDownloadComplete(iDownloaderInfo);
                                            }
                                        });
                                        return;
                                    }
                                    else {
                                        try {
                                            Logger.log("DownloadDialog", "\u4efb\u52a1\u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u4f46\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u9700\u8981\u5220\u9664\u4efb\u52a1\u91cd\u65b0\u4e0b\u8f7d");
                                            // Runs for each listed task that fails either test; a
                                            // failure of this call is only logged.
                                            DownloaderFactory.getDownloader().a(iDownloaderInfo, false);
                                        }
                                        catch (a_2 e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        catch (a_2 e) {
                            e.printStackTrace();
                        }

                        Logger.log("DownloadDialog", "\u4efb\u52a1\u5df2\u5b58\u5728\uff0c\u7ee7\u7eed\u4e0b\u8f7d");
                        // After the scan, the stored record's id is reused as the task key.
                        taskId = ApkRecordStore.findRecordId(context, apkInfo);
                    }
                    else {
                        Logger.log("DownloadDialog", "\u65b0\u5efa\u4e0b\u8f7d\u4efb\u52a1");
                        // Otherwise a new record is inserted and its returned id becomes the key
                        // in place of the initial -1.
                        taskId = ApkRecordStore.insertRecord(context, apkInfo, (filePath + fileName));
                    }

                    try {
                        // The record id is passed as a string, together with the URL, directory,
                        // file name, this dialog and the expected size from apkInfo.
                        downloadTask = DownloaderFactory.getDownloader().a(0, String.valueOf(taskId),
                            apkInfo.downloadUrl, filePath, fileName, DownloadDialog.this, true, apkInfo.size);
                        // The task is created first and then passed back to the downloader; both
                        // exception types are only logged.
                        DownloaderFactory.getDownloader().a(downloadTask);
                    }
                    catch (com.tencent.halley.downloader.e.a_2 e) {
                        e.printStackTrace();
                    }
                    catch (a_2 e) {
                        e.printStackTrace();
                    }
                }

                // Any message other than 2000 goes straight to the default handling.
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Sent each time the window is attached, so every show requests a start on the download
        // thread.
        Message message = Message.obtain();
        message.what = 2000;
        downloadHandler.sendMessage(message);
    }

    @Override
    public void onClick( View v) {
        if (v.getId() == R.id.downloadCancelBtn) {
            // The button's text selects the mode: showDownloadComplete replaces it with
            // click_to_install, which routes clicks to the install branch.
            if (cancelButton.getText().equals(context.getResources().getString(R.string.cancel))) {
                //取消任务
                try {
                    // If the start message has not yet created a task, the dialog is still
                    // dismissed.
                    if (downloadTask != null) {
                        DownloaderFactory.getDownloader().a(downloadTask, false);
                    }
                }
                catch (a_2 e) {
                    e.printStackTrace();
                }
                dismiss();
            }
            else {
                //启动安装
                startInstall(downloadTask);
            }
        }
    }

    private void startInstall(b_2 iDownloaderInfo) {
        // Dismissing first closes the dialog even when the MD5 check below stops the install.
        dismiss();
        String installPath = iDownloaderInfo.e();
        Logger.log("DownloadDialog", "startInstallApk installPath:" + installPath);

        // A missing apkInfo or a hash that does not match skips the install, and the outcome is
        // only logged.
        if (apkInfo == null || !matchesMd5(installPath, apkInfo.md5)) {
            Logger.log("DownloadDialog", "startInstallApk md5 mismatch, install skipped:" + installPath);
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse("file://" + installPath), "application/vnd.android.package-archive");
        // NEW_TASK is required when starting an activity from a context that may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null or blank expected hash counts as a match; otherwise the file is hashed in 8192-byte
     * chunks and any exception, such as a missing file, yields false.
     */
    private static boolean matchesMd5(String path, String expected) {
        if (expected == null || expected.trim().length() == 0) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, so a byte of -1
                // becomes ff and 0x0a becomes 0a, giving 32 lowercase hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            // The comparison ignores case and surrounding spaces in the expected value.
            return hex.toString().equalsIgnoreCase(expected.trim());
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            if (in != null) {
                try {
                    // A failure to close is only logged and leaves the returned result unchanged.
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must be called before the dialog is shown, since the start message dereferences apkInfo.
     */
    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    @Override
    public void a(b_2 iDownloaderInfo) {

    }

    @Override
    public void b(b_2 iDownloaderInfo) {

    }

    @Override
    public void c(b_2 iDownloaderInfo) {

    }

    @Override
    public void d(b_2 iDownloaderInfo) {
        // The same a_8() value drives both the bar and the label, on the scale where 0 and 100 are
        // set elsewhere.
        progressBar.setProgress(iDownloaderInfo.a_8());
        progressText.setText(String.format(context.getString(R.string.downloading_progress), iDownloaderInfo.a_8()));
    }

    @Override
    public void e(b_2 iDownloaderInfo) {

    }

    @Override
    public void f(b_2 iDownloaderInfo) {

    }

    @Override
    public void g(b_2 iDownloaderInfo) {
        // Uses the same completion path as a task that was found already downloaded.
        showDownloadComplete(iDownloaderInfo);
    }

    private void showDownloadComplete(b_2 iDownloaderInfo) {
        // Forces the full value, then swaps the status text and the button text and colour before
        // installing at once.
        progressBar.setProgress(100);
        progressText.setText(String.format(context.getString(R.string.downloading_progress), 100));
        statusText.setText(R.string.download_complete);
        cancelButton.setText(R.string.click_to_install);
        cancelButton.setTextColor(context.getResources().getColor(R.color.download_complete));
        startInstall(iDownloaderInfo);
    }

    @Override
    public void h(b_2 iDownloaderInfo) {

    }

    @Override
    public void i(b_2 iDownloaderInfo) {

    }

    @Override
    public void j(b_2 iDownloaderInfo) {

    }

    @Override
    public void k(b_2 iDownloaderInfo) {

    }

    @Override
    public void l(b_2 iDownloaderInfo) {

    }

    @Override
    public void m(b_2 iDownloaderInfo) {
        // Records completion for the current apkInfo in ApkRecordStore.
        ApkRecordStore.setDownloadComplete(context, apkInfo);
    }
}

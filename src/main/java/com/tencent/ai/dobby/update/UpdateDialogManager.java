/*
 * Holds, for the whole process, the update flow's three dialogs and its toasts: a pending-check
 * dialog, an update-info dialog and a download dialog. Each show method builds a fresh dialog for
 * the given context, keeps it in a field and shows it. Every method catches and prints any
 * exception, so a failing UI call never reaches the caller. Only the check dialog can be dismissed
 * from here. UpdateManager's main-looper handler calls most of these methods, and UpdateInfoDialog
 * calls showDownloadDialog.
 */
package com.tencent.ai.dobby.update;

import android.content.Context;
import android.widget.Toast;

import com.tencent.ai.dobby.R;

import dravebex.ApkInfo;

public class UpdateDialogManager
{
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile UpdateDialogManager instance = null;
    private CheckUpdateDialog checkDialog = null;
    private UpdateInfoDialog infoDialog = null;
    private DownloadDialog downloadDialog = null;

    public static UpdateDialogManager getInstance() {
        if (instance == null) {
            synchronized (UpdateDialogManager.class) {
                if (instance == null) {
                    instance = new UpdateDialogManager();
                }
            }
        }

        return instance;
    }

    public void showCheckDialog(Context context) {
        try {
            // A new dialog replaces any earlier reference, so the isShowing check is false for it.
            // An earlier check dialog still on screen can no longer be reached through
            // dismissCheckDialog.
            checkDialog = new CheckUpdateDialog(context);
            if (!checkDialog.isShowing()) {
                checkDialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissCheckDialog() {
        try {
            if (checkDialog != null) {
                if (checkDialog.isShowing()) {
                    checkDialog.dismiss();
                    // The field is cleared only when the dialog was showing; a dialog that was
                    // never shown or is already dismissed stays referenced.
                    checkDialog = null;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNoUpdateToast(Context context) {
        try {
            Toast.makeText(context, R.string.no_update, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNetErrorToast(Context context) {
        try {
            Toast.makeText(context, R.string.toast_net_error, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUpdateInfo(Context context, ApkInfo apkInfo) {
        try {
            infoDialog = new UpdateInfoDialog(context);
            infoDialog.setApkInfo(apkInfo);
            if (!infoDialog.isShowing()) {
                infoDialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDownloadDialog(Context context, ApkInfo apkInfo) {
        try {
            downloadDialog = new DownloadDialog(context);
            downloadDialog.setApkInfo(apkInfo);
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

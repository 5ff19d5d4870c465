/*
 * Shows an update's description in a title-less dialog with cancel and download buttons.
 * setApkInfo must be called after construction to fill the text and keep the ApkInfo. Choosing
 * download dismisses this dialog and passes the same ApkInfo to UpdateDialogManager, which opens
 * the download dialog.
 */
package com.tencent.ai.dobby.update;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.ai.dobby.R;

import dravebex.ApkInfo;

public class UpdateInfoDialog extends Dialog implements View.OnClickListener
{
    private TextView descriptionText = null;
    private TextView cancelButton = null;
    private TextView downloadButton = null;

    /**
     * Kept so the download dialog is created with the same context this dialog was built with.
     */
    private Context context = null;
    private ApkInfo apkInfo= null;

    public UpdateInfoDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_info_dialog);

        descriptionText = (TextView) findViewById(R.id.update_discription);

        cancelButton = (TextView) findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        downloadButton = (TextView) findViewById(R.id.downloadBtn);
        downloadButton.setOnClickListener(this);
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;

        // descriptionText is looked up in initViews during construction, so it is already set here
        // unless the layout lacks update_discription.
        if (descriptionText != null) {
            descriptionText.setText(apkInfo.description);
        }
    }

    @Override
    public void onClick( View v) {
        if (v.getId() == R.id.cancelBtn) {
            dismiss();
        }
        else if (v.getId() == R.id.downloadBtn) {
            dismiss();
            // Passes whatever setApkInfo stored, which is null if it was never called.
            UpdateDialogManager.getInstance().showDownloadDialog(context, apkInfo);
        }
    }
}

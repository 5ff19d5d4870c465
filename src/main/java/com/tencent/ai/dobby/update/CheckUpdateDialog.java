/*
 * Shows a title-less dialog built from the check_update_dialog layout; UpdateDialogManager shows
 * it when a check starts and removes it through dismissCheckDialog.
 */
package com.tencent.ai.dobby.update;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

import com.tencent.ai.dobby.R;

public class CheckUpdateDialog extends Dialog
{

    public CheckUpdateDialog(@NonNull Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.check_update_dialog);
    }

}

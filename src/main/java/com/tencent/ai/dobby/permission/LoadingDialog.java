package com.tencent.ai.dobby.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.tencent.ai.dobby.R;

/**
 * A spinner shown while a step runs; the back key does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_loading_dialog);
        setCancelable(false);
    }
}

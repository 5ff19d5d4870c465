package com.tencent.ai.tvs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The message box the user centre's web pages raise (a JavaScript alert): a message and one
 * confirm button.
 */
public class TVSDialog extends AlertDialog {
    private OnConfirmListener onConfirmListener;

    public TVSDialog(Activity activity) {
        super(activity);
        // The only button is the platform's OK text. AlertDialog closes the dialog on a button
        // press.
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, OK just closes the dialog.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
    }

    /**
     * Can be set after the dialog is built, since the click reads the field when pressed.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}

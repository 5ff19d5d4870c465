/*
 * A one-button dialog. The constructor hides the title until setTitleText supplies one. The button
 * dismisses the dialog and then calls the listener set by setOnConfirmListener, so the tip closes
 * even when no listener is set.
 */
package com.tencent.ai.dobby.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.ai.dobby.R;

/**
 * A tip with a title, a message and one button; the button closes the tip and tells the listener.
 */
public class TipDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button confirmButton;
    private OnConfirmListener confirmListener;

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_tip_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        confirmButton = (Button) findViewById(R.id.dialog_confirm);
        // The title starts hidden, so a tip with only a message shows no empty title line.
        titleView.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing happens before the listener runs, so anything the listener shows
                // appears after the tip has closed.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // The title becomes visible once any text is given, including an empty string.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setContentText(String message) {
        messageView.setText(message);
    }

    public void setButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }
}

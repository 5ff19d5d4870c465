/*
 * A dialog without the system title bar; its layout supplies a title, a message and two buttons.
 * Setters change the texts, and the listener set by setOnRetryClickListener receives the button
 * presses. Neither button dismisses the dialog, so it stays open unless the listener closes it.
 * With no listener, presses do nothing.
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
 * A question with a cancel and a retry button; the listener decides what each does.
 */
public class RetryDialog extends Dialog {

    public interface OnRetryClickListener {
        void onCancel();

        void onRetry();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnRetryClickListener retryClickListener;

    public RetryDialog(Context context) {
        super(context);
        // Android requires the window feature to be requested before setContentView; the other
        // order throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_retry_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        confirmButton = (Button) findViewById(R.id.dialog_confirm);
        // The listener field is read at click time, so a listener set or replaced after
        // construction still takes effect.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryClickListener != null) {
                    retryClickListener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryClickListener != null) {
                    retryClickListener.onRetry();
                }
            }
        });
    }

    /**
     * The setters write straight into the views, so they work before or after show.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.retryClickListener = listener;
    }
}

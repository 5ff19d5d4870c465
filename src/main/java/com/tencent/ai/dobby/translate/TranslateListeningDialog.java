package com.tencent.ai.dobby.translate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ai.dobby.R;

/**
 * Shown while a sentence to translate is recorded: the text heard so far and the volume, then a
 * spinner while the translation is made. The callback hears when it enters each state.
 */
public class TranslateListeningDialog extends Dialog {

    public interface ListeningCallback {
        void onWakeup();

        void onLoading();
    }

    private final TextView textView;
    private final ProgressBar volumeBar;
    private final ProgressBar loadingView;
    private ListeningCallback recordCallback;

    public TranslateListeningDialog(Context context) {
        super(context);
        // Must come before setContentView; window features can't be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.translate_listening_dialog);
        // Looked up once; the layout must hold these three ids or the fields stay null.
        textView = (TextView) findViewById(R.id.translate_listening_text);
        volumeBar = (ProgressBar) findViewById(R.id.translate_listening_volume);
        loadingView = (ProgressBar) findViewById(R.id.translate_listening_loading);
    }

    public void setRecordCallback(ListeningCallback callback) {
        this.recordCallback = callback;
    }

    /** The listening state: volume shown, spinner hidden. */
    public void showWakeup() {
        volumeBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // Each listening state starts with the volume bar at zero, not at the last level.
        volumeBar.setProgress(0);
        // With no callback set, only the views change.
        if (recordCallback != null) {
            recordCallback.onWakeup();
        }
    }

    /** The translating state: spinner shown, volume hidden. */
    public void showLoading() {
        volumeBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (recordCallback != null) {
            recordCallback.onLoading();
        }
    }

    public void setTextRes(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * ProgressBar clamps the value to its own range.
     */
    public void setVolume(int volume) {
        volumeBar.setProgress(volume);
    }

    /** Ends the listening: the dialog closes and forgets its callback. */
    public void stopRecord() {
        // Cleared before dismiss so no later showWakeup or showLoading reaches the old callback.
        recordCallback = null;
        dismiss();
    }
}

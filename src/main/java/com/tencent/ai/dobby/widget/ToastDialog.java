/*
 * A title-less dialog that shows one text label from the toast_dialog layout, with the text set by
 * resource id.
 */
package com.tencent.ai.dobby.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Window;
import android.widget.TextView;

import com.tencent.ai.dobby.R;

public class ToastDialog extends Dialog {

    private TextView text;

    public ToastDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public ToastDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        // Must come before setContentView; both constructors route here, so either theme gets the
        // same layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.toast_dialog);
        text = (TextView) findViewById(R.id.toast_text);
    }

    public void setText(int resId) {
        // Null only if the layout lacks that id.
        if (text != null) {
            text.setText(resId);
        }
    }

}

/*
 * Holds a picker's custom layout, inflated once and handed to the custom-layout listener, and the
 * Dialog that shows it; find searches a view tree depth-first for the first widget of a type.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Part of the pickerview replacement: the dialog that shows a picker's custom layout, and the
 * look-up of the Android picker widgets that layout holds.
 */
class PickerDialog {
    private final Context context;
    private final int layoutRes;
    private final com.bigkoo.pickerview.b.a_2 customListener;
    private boolean cancelable;
    private Dialog dialog;
    View contentView;

    PickerDialog(Context context, int layoutRes, com.bigkoo.pickerview.b.a_2 customListener) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.customListener = customListener;
    }

    void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** Inflates the layout on the first call; the widgets then keep their values between shows. */
    View ensureContent() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            if (customListener != null) {
                customListener.customLayout(contentView);
            }
        }
        return contentView;
    }

    void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setContentView(ensureContent());
            dialog.setCancelable(cancelable);
        }
        dialog.show();
    }

    void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

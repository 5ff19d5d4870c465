/*
 * Hides or shows the soft keyboard for a given view through the system input method service, doing
 * nothing when the context or service is unavailable.
 */
package com.tencent.tms.qube.storage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
	/**
	 * 隐藏输入法键盘
	 * 
	 * @param context
	 * @param view
	 */
    public static void hideKeyboard(Context context, View view) {
        if (context == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any exception here is swallowed, including the NullPointerException that a null view
            // raises.
            try {
                // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                if (e.getMessage() != null) {
                }
            }
        }
    }

	/**
	 * 显示输入法键盘
	 * 
	 * @param context
	 * @param view
	 */
    public static void showKeyboard(Context context, View view) {
        //弹出软键盘
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        if (view == null)
            return;
        // The request is made only for a visible, focused view; SHOW_IMPLICIT marks it as not
        // directly asked for by the user.
        if (view.getVisibility() == View.VISIBLE && view.isFocused()) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

    }
}

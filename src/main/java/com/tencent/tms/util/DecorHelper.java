package com.tencent.tms.util;

import android.view.View;

/**
 * Lays a window's content out under the status bar; screens then keep the status bar's height
 * free themselves (see {@code ReservedStateHeightActivity}).
 */
public class DecorHelper {

    public static void setupDecorView(View decorView) {
        // The flags are added to the existing ones, so other UI flags already set are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}

package com.bigkoo.pickerview.b;

import android.view.View;

/**
 * Replacement for the pickerview library's custom layout listener (obfuscated name kept, as the
 * callers use it): handed the picker's custom layout once it is inflated.
 */
public interface a_2 {
    void customLayout(View v);
}

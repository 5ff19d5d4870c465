package com.tencent.qlauncher.home;

/**
 * A screen laid out under the status bar: its fragments keep the status bar's height free at
 * their top.
 */
public interface ReservedStateHeightActivity {
}

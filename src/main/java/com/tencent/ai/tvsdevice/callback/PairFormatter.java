/*
 * Single-method callback that turns one key and value into text.
 */
package com.tencent.ai.tvsdevice.callback;

public interface PairFormatter {
    String format(String key, String value);
}

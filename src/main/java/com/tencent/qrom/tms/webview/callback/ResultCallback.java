/*
 * Callback contract receiving a single integer result and returning a boolean.
 */
package com.tencent.qrom.tms.webview.callback;

public interface ResultCallback {
    public boolean onResult(final int result);
}

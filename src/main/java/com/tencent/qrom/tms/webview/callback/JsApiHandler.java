/*
 * Callback contract taking a method name and JSON arguments, returning a boolean.
 */
package com.tencent.qrom.tms.webview.callback;

import org.json.JSONObject;

public interface JsApiHandler {
    public boolean handle(String method, JSONObject json);
}

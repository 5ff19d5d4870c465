package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's answer to a page's prompt(); hands it to the system's. */
public class JsPromptResult {
    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }
}

package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's console message: the line a page logged. */
public class ConsoleMessage {
    private final String message;

    public ConsoleMessage(String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }
}

/*
 * Static logging entry point that takes a tag and a message string.
 */
package com.tencent.qrom.tms.webview.log;

public class TmsLog {

    public static void print(String tag, String msg) {
    }
}

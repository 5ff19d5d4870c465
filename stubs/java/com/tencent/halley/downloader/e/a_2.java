package com.tencent.halley.downloader.e;

/**
 * Stand-in for the Halley downloader's "task can't be added" failure (bad url, folder or name).
 */
public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}

package com.tencent.halley.common;

/**
 * Stand-in: the Halley failure under the obfuscated name some callers use; the downloader throws
 * this one, so both names catch it.
 */
public class a_2 extends HalleyException {
    public a_2(String message) {
        super(message);
    }
}

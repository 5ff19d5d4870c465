package com.tencent.halley.common;

/**
 * Stand-in for the Halley download SDK's failure (SDK not had).
 */
public class HalleyException extends Exception {
    public HalleyException(String message) {
        super(message);
    }
}

package com.tencent.halley.common;

/**
 * Stand-in for the Halley SDK's init failure (SDK not had).
 */
public class HalleyInitException extends Exception {
    public HalleyInitException(String message) {
        super(message);
    }
}

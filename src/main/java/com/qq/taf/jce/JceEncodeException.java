package com.qq.taf.jce;

/**
 * Thrown when a value can't be written as JCE.
 */
public class JceEncodeException extends RuntimeException {
    /**
     * Unchecked, so write calls need not declare or catch it.
     */
    public JceEncodeException(String message) {
        super(message);
    }
}

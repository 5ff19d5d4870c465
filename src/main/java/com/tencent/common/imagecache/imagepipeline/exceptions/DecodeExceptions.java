package com.tencent.common.imagecache.imagepipeline.exceptions;

/**
 * Failures of decoding.
 */
public final class DecodeExceptions {
    private DecodeExceptions() {
    }

    /**
     * The bytes are not an image the decoder can read; their cached copies are dropped.
     */
    public static class CorruptedDataException extends RuntimeException {
        /**
         * Unchecked, so it passes up through the decode calls without being declared.
         */
        public CorruptedDataException(String message) {
            super(message);
        }
    }
}

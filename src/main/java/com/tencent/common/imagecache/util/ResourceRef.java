package com.tencent.common.imagecache.util;

/**
 * A held resource: get() gives the value until close() hands it back to its owner.
 */
public interface ResourceRef<T> {
    T get();

    /**
     * After close() the value is its owner's again, and get() must not be relied on.
     */
    void close();
}

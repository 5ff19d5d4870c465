package com.tencent.common.imagecache.common;

/**
 * Gives a value back (recycle, return to a pool) once the last reference to it is closed.
 */
public interface ResourceReleaser<T> {
    /**
     * Takes back the value that the last closed reference held.
     */
    void release(T value);
}

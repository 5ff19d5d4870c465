package com.tencent.common.imagecache.base;

/**
 * Hands out a value each time it is asked (a new data source per request, for the controllers).
 */
public interface Supplier<T> {
    /**
     * Called once per request; each call may return a new object.
     */
    T get();
}

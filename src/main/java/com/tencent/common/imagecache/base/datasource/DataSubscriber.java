package com.tencent.common.imagecache.base.datasource;

/**
 * Told when a data source gets its result or fails.
 */
public interface DataSubscriber<T> {
    /**
     * Called on the executor given to subscribe; skipped if the source was closed before that task
     * ran.
     */
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}

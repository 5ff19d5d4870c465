package com.tencent.common.imagecache.base.datasource;

import com.tencent.common.imagecache.base.Supplier;

/**
 * Ready-made data source suppliers.
 */
public final class DataSources {
    private DataSources() {
    }

    /**
     * Each get() gives a new data source that has already failed with the given cause.
     */
    public static <T> Supplier<DataSource<T>> immediateFailure(final Throwable failure) {
        return new Supplier<DataSource<T>>() {
            @Override
            public DataSource<T> get() {
                // A new source each time, so one consumer closing its source leaves the others
                // untouched.
                DataSource<T> dataSource = new DataSource<T>();
                dataSource.setFailure(failure);
                return dataSource;
            }
        };
    }
}

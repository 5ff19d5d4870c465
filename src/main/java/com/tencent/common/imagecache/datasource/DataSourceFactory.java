package com.tencent.common.imagecache.datasource;

import android.content.res.Resources;

import com.tencent.common.imagecache.base.CloseableReference;
import com.tencent.common.imagecache.base.Supplier;
import com.tencent.common.imagecache.base.datasource.DataSource;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;
import com.tencent.common.imagecache.imagepipeline.memory.PooledBitmapReference;

import java.util.concurrent.Executor;

/**
 * Holds the resources, decoder factory and executor shared by every controller and data source it
 * creates, so each product sees the same three instances.
 */
public class DataSourceFactory {

    Resources resources;
    DecoderFactory decoderFactory;
    Executor executor;

    public DataSourceFactory(
            Resources resources,
            DecoderFactory decoderFactory,
            Executor uiThreadExecutor) {
        this.resources = resources;
        this.decoderFactory = decoderFactory;
        // The executor is stored as given; create passes the background executor here although the
        // parameter name says UI thread.
        this.executor = uiThreadExecutor;
    }

    public ImageController createController(Supplier<DataSource<CloseableReference<CloseableImage>>> supplier,
                                            String id,Object callerContext) {
        // Each call makes a new controller; the id and caller context are passed through
        // unchanged.
        return new ImageController(
                resources,
                decoderFactory,
                executor,
                supplier,
                id,
                callerContext);
    }

    public BitmapDataSource createDataSource(Supplier<DataSource<CloseableReference<PooledBitmapReference>>> supplier,
                                             String id, Object callerContext) {
        // Same wiring as createController, but for pooled bitmap results.
        return new BitmapDataSource(
                resources,
                decoderFactory,
                executor,
                supplier,
                id,
                callerContext);
    }
}

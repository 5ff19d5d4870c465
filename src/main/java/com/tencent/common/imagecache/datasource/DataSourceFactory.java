/*
 * Creates the two controller types used for image loading. Each one gets the Resources,
 * DecoderFactory and Executor captured at construction, together with a supplier, id and caller
 * context given per call. BitmapController receives CloseableImage references and
 * AnimatedController receives PooledByteBuffer references.
 */
package com.tencent.common.imagecache.datasource;

import android.content.res.Resources;

import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.base.Supplier;
import com.tencent.common.imagecache.base.datasource.DataSource;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.qimage.datasource.AnimatedController;
import com.tencent.common.imagecache.qimage.datasource.BitmapController;

import java.util.concurrent.Executor;

public class DataSourceFactory {

    Resources resources;
    DecoderFactory decoderFactory;
    /**
     * ImageRequestBuilder.create passes BackgroundExecutors' background executor in here.
     */
    Executor executor;

    public DataSourceFactory(
            Resources resources,
            DecoderFactory decoderFactory,
            Executor uiThreadExecutor) {
        this.resources = resources;
        this.decoderFactory = decoderFactory;
        this.executor = uiThreadExecutor;
    }

    /**
     * Always builds a new instance; ImageRequestBuilder reuses an existing controller by calling
     * initialize on it instead.
     */
    public BitmapController createController(Supplier<DataSource<CloseableReference<CloseableImage>>> supplier,
                                            String id,Object callerContext) {
        return new BitmapController(
                resources,
                decoderFactory,
                executor,
                supplier,
                id,
                callerContext);
    }

    /**
     * Despite its name this returns an AnimatedController, whose supplier yields PooledByteBuffer
     * references rather than CloseableImage ones.
     */
    public AnimatedController createDataSource(Supplier<DataSource<CloseableReference<PooledByteBuffer>>> supplier,
                                             String id, Object callerContext) {
        return new AnimatedController(
                resources,
                decoderFactory,
                executor,
                supplier,
                id,
                callerContext);
    }
}

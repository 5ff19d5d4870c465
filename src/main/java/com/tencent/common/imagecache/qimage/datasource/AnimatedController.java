/*
 * Passes the pooled encoded bytes to the listener unchanged, so the listener decodes the animation
 * and the pipeline does not. Its data sources come from a supplier of encoded-byte sequences.
 */
package com.tencent.common.imagecache.qimage.datasource;

import android.content.res.Resources;

import com.tencent.common.imagecache.base.Supplier;
import com.tencent.common.imagecache.base.datasource.DataSource;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.datasource.DecoderFactory;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;

import java.util.concurrent.Executor;

/**
 * Controller of an animated image: the listener gets the encoded bytes and decodes the animation
 * itself.
 */
public class AnimatedController extends ImageController<PooledByteBuffer> {

    public AnimatedController(Resources resources, DecoderFactory decoderFactory, Executor executor,
            Supplier<DataSource<CloseableReference<PooledByteBuffer>>> supplier, String id, Object callerContext) {
        super(resources, decoderFactory, executor, supplier, id, callerContext);
    }

    @Override
    protected Object getImage(PooledByteBuffer value) {
        // Returns the buffer itself, not a copy; once PooledByteBuffer's close drops its bytes,
        // reading from it throws.
        return value;
    }
}

/*
 * Turns each decoded CloseableImage into the object handed to the listener by asking the decoder
 * factory for its Bitmap. The constructor only forwards its arguments to ImageController.
 */
package com.tencent.common.imagecache.qimage.datasource;

import android.content.res.Resources;

import com.tencent.common.imagecache.base.Supplier;
import com.tencent.common.imagecache.base.datasource.DataSource;
import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.datasource.DecoderFactory;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;

import java.util.concurrent.Executor;

/**
 * Controller of a still image: the listener gets the decoded Bitmap.
 */
public class BitmapController extends ImageController<CloseableImage> {

    public BitmapController(Resources resources, DecoderFactory decoderFactory, Executor executor,
            Supplier<DataSource<CloseableReference<CloseableImage>>> supplier, String id, Object callerContext) {
        super(resources, decoderFactory, executor, supplier, id, callerContext);
    }

    @Override
    protected Object getImage(CloseableImage value) {
        // The Bitmap comes from the decoder factory that the constructor passes on to
        // ImageController.
        return decoderFactory.getBitmap(value);
    }
}

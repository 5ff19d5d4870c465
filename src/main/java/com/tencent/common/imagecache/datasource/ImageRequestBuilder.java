/*
 * Turns an ImageRequest or an explicitly set supplier into a controller: build() yields a
 * BitmapController and buildDataSource() yields an AnimatedController. Both paths run validate()
 * first, then pick a supplier and draw a fresh id from a counter shared by every builder. They
 * then either re-initialize a preset controller or ask the DataSourceFactory for a new one.
 * Suppliers defer the work: the producer sequence is chosen only when get() is called, from the
 * request and the caller context captured when the supplier was made.
 */
package com.tencent.common.imagecache.datasource;

import android.content.Context;

import com.tencent.common.imagecache.common.CloseableReference;
import com.tencent.common.imagecache.common.BackgroundExecutors;
import com.tencent.common.imagecache.common.Preconditions;
import com.tencent.common.imagecache.base.Supplier;
import com.tencent.common.imagecache.base.datasource.DataSource;
import com.tencent.common.imagecache.base.datasource.DataSources;
import com.tencent.common.imagecache.imagepipeline.core.ImagePipelineFactory;
import com.tencent.common.imagecache.imagepipeline.core.ProducerFactory;
import com.tencent.common.imagecache.imagepipeline.image.CloseableImage;
import com.tencent.common.imagecache.imagepipeline.request.ImageRequest;
import com.tencent.common.imagecache.imagepipeline.memory.PooledByteBuffer;
import com.tencent.common.imagecache.qimage.datasource.AnimatedController;
import com.tencent.common.imagecache.qimage.datasource.BitmapController;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds an BitmapController or a AnimatedController from either an explicit supplier or an
 * ImageRequest, never both; a preset controller or data source is re-initialized instead of
 * created.
 */
public class ImageRequestBuilder {

    final Context context;
    final ProducerFactory producerFactory;
    final DataSourceFactory dataSourceFactory;

    ImageRequest imageRequest;
    /**
     * A preset AnimatedController to reuse; when non-null, createDataSource re-initializes it
     * rather than creating a new one.
     */
    AnimatedController dataSource;
    Object callerContext;
    /**
     * A preset BitmapController; createController applies the same reuse rule to it.
     */
    BitmapController controller;

    /**
     * When set, takes priority over imageRequest in getControllerSupplier; validate rejects having
     * both.
     */
    Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier;
    /**
     * Explicit supplier for the AnimatedController path; takes priority over imageRequest in
     * getBitmapSupplier.
     */
    Supplier<DataSource<CloseableReference<PooledByteBuffer>>> bitmapSupplier;

    /**
     * Static, so ids are unique across all builder instances in the process; getAndIncrement keeps
     * them unique across threads too.
     */
    static final AtomicLong idCounter = new AtomicLong();

    ImageRequestBuilder(
            Context context,
            DataSourceFactory dataSourceFactory,
            ProducerFactory pipelineProducerSequenceFactory
            ) {
        this.context = context;
        this.producerFactory = pipelineProducerSequenceFactory;
        this.dataSourceFactory = dataSourceFactory;
        this.callerContext = null;
        this.imageRequest = null;
        this.controller = null;
    }

    /**
     * Wires a builder to the shared ImagePipelineFactory's producer factory and to a new
     * DataSourceFactory built from the context's Resources, a fresh DecoderFactory and the
     * background executor.
     */
    public static ImageRequestBuilder create(Context context) {
        ProducerFactory imagePipelineFactory = ImagePipelineFactory.getInstance().getProducerFactory();
        DataSourceFactory dataSourceFactory = new DataSourceFactory(
                context.getResources(), DecoderFactory.create(), BackgroundExecutors.getBackgroundExecutor());
        return new ImageRequestBuilder(context, dataSourceFactory, imagePipelineFactory);
    }

    public Object getCallerContext() {
        return callerContext;
    }

    public ImageRequestBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    public ImageRequestBuilder setController(BitmapController controller) {
        this.controller = controller;
        return this;
    }

    public ImageRequestBuilder setDataSource(AnimatedController dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public BitmapController getController() {
        return this.controller;
    }

    public AnimatedController getDataSource() {
        return this.dataSource;
    }

    public ImageRequestBuilder setCallerContext(Object callerContext) {
        this.callerContext = callerContext;
        return this;
    }

    public BitmapController build() {
        validate();
        return doBuild();
    }

    public AnimatedController buildDataSource() {
        validate();
        return doBuildDataSource();
    }

    /**
     * Fails through Preconditions.checkState when both dataSourceSupplier and imageRequest are
     * set; either one alone, or neither, passes.
     */
    protected void validate() {
        Preconditions.checkState(dataSourceSupplier == null || imageRequest == null,
                "Cannot specify DataSourceSupplier with other ImageRequests! Use one or the other.");
    }

    protected BitmapController doBuild() {
        return createController();
    }

    protected AnimatedController doBuildDataSource() {
        return createDataSource();
    }

    /**
     * Example: the first call in a process returns "0" and the next returns "1". Each
     * createController or createDataSource call consumes one id, including re-initialization.
     */
    protected static String generateId() {
        return String.valueOf(idCounter.getAndIncrement());
    }

    protected Supplier<DataSource<CloseableReference<CloseableImage>>> getControllerSupplier() {
        Supplier<DataSource<CloseableReference<CloseableImage>>> supplier = null;

        if (dataSourceSupplier != null) {
            supplier = dataSourceSupplier;
        } else if (imageRequest != null) {
            supplier = createControllerSupplier(imageRequest);
        }

        // Neither source was set, so instead of returning null this hands back
        // DataSources.immediateFailure wrapping a NullPointerException.
        if (supplier == null) {
            supplier = DataSources.immediateFailure(new NullPointerException("no image request was specified!"));
        }

        return supplier;
    }

    protected Supplier<DataSource<CloseableReference<PooledByteBuffer>>> getBitmapSupplier() {
        Supplier<DataSource<CloseableReference<PooledByteBuffer>>> supplier = null;

        if (bitmapSupplier != null) {
            supplier = bitmapSupplier;
        } else if (imageRequest != null) {
            supplier = createBitmapSupplier(imageRequest);
        }

        if (supplier == null) {
            supplier = DataSources.immediateFailure(new NullPointerException("no image request was specified!"));
        }

        return supplier;
    }

    public BitmapController createController() {
        BitmapController result = getController();
        if (result != null) {
            // A reused controller gets a new supplier and id on every call, so building twice from
            // one builder rebinds it to the builder's current request.
            result.initialize(getControllerSupplier(), generateId(), getCallerContext());
        } else {
            result = dataSourceFactory.createController(
                    getControllerSupplier(), generateId(), getCallerContext());
        }
        return result;
    }

    public AnimatedController createDataSource() {
        AnimatedController result = getDataSource();
        if (result != null) {
            result.initialize(getBitmapSupplier(), generateId(), getCallerContext());
        } else {
            result = dataSourceFactory.createDataSource(
                    getBitmapSupplier(), generateId(), getCallerContext());
        }
        return result;
    }

    protected Supplier<DataSource<CloseableReference<CloseableImage>>> createControllerSupplier(
            final ImageRequest request) {
        // Passes false, so the last resort in selectProducerSequence is the network sequence;
        // getFullSequence is reached only through createSupplier with true.
        return createSupplier(request, false);
    }

    protected Supplier<DataSource<CloseableReference<CloseableImage>>> createSupplier(
            final ImageRequest request,
            final boolean fullSequence) {
        // Read now rather than inside get(), so a later setCallerContext does not change suppliers
        // already handed out.
        final Object callerContext = getCallerContext();
        return new Supplier<DataSource<CloseableReference<CloseableImage>>>() {
            @Override
            public DataSource<CloseableReference<CloseableImage>> get() {
                // Runs on every get(), so each call asks the producer factory again for the same
                // request.
                return selectProducerSequence(request, callerContext, fullSequence);
            }
        };
    }

    public Supplier<DataSource<CloseableReference<PooledByteBuffer>>> createBitmapSupplier(
            final ImageRequest request){

        final Object callerContext = getCallerContext();
        return new Supplier<DataSource<CloseableReference<PooledByteBuffer>>>() {
            @Override
            public DataSource<CloseableReference<PooledByteBuffer>> get() {
                // Unlike the CloseableImage path, no sequence is selected here: every request goes
                // to getBitmapSequenceForDataSource.
                return producerFactory.getBitmapSequenceForDataSource(request,callerContext);
            }
        };
    }

    protected DataSource<CloseableReference<CloseableImage>> selectProducerSequence(
            ImageRequest imageRequest,
            Object callerContext,
            boolean bypassPostProcessor) {
        // Branches are tried in order and the first match wins. Example: a request with a source
        // URI, resize options and THUMBNAIL level takes the bitmap sequence. The same request
        // without resize options takes the thumbnail sequence, and a non-thumbnail one with a
        // postprocessor takes the postprocessed sequence.
        if (imageRequest.getSourceUri() != null && imageRequest.getResizeOptions() != null) {
            return producerFactory.getBitmapSequence(imageRequest, callerContext);
        } else if (imageRequest.getRequestLevel() == ImageRequest.RequestLoadLevel.THUMBNAIL) {
            return producerFactory.getThumbnailSequence(imageRequest, callerContext);
        } else if (imageRequest.getPostprocessor() != null) {
            return producerFactory.getPostprocessedSequence(imageRequest, callerContext);
        } else if (bypassPostProcessor) {
            return producerFactory.getFullSequence(imageRequest, callerContext);
        } else {
            return producerFactory.getNetworkSequence(imageRequest, callerContext);
        }
    }
}

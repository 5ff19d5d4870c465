package com.tencent.common.imagecache.qimage;

import com.tencent.common.imagecache.imagepipeline.core.ImagePipelineFactory;

/**
 * Entry of the app's image cache; getInstance() sets up the pipeline the image views load
 * through.
 */
public class QImageManager {
    private static QImageManager instance;

    final ImagePipelineFactory pipeline;

    QImageManager(ImagePipelineFactory pipeline) {
        this.pipeline = pipeline;
    }

    /**
     * Synchronized so that concurrent first calls still build one manager around one pipeline
     * factory.
     */
    public static synchronized QImageManager getInstance() {
        if (instance == null) {
            instance = new QImageManager(ImagePipelineFactory.getInstance());
        }
        return instance;
    }

    public ImagePipelineFactory getPipeline() {
        return pipeline;
    }
}
